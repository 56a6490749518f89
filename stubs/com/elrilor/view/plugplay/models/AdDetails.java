// Stand-in for the OpenX ad SDK's AdDetails (an ad service, not rebuilt): details of a loaded ad.
package com.elrilor.view.plugplay.models;

public class AdDetails {
    public String transactionId = "";
}
