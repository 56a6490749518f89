// Stand-in for the OpenX ad SDK's CreativeModel (an ad service, not rebuilt): the data of one creative.
package com.elrilor.view.plugplay.models;

public class CreativeModel {
    public boolean hasEndCard;
    public String clickUrl;
}
