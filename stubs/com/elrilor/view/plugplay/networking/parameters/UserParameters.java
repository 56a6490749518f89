// Stand-in for the OpenX ad SDK's UserParameters (an ad service, not rebuilt): targeting data, unused by the stand-in.
package com.elrilor.view.plugplay.networking.parameters;

public class UserParameters {
}
