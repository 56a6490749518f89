// Stand-in for the Smaato SDK's UserSettings (an ad service, not rebuilt): targeting is accepted and changes nothing.
package com.smaato.soma;

public class UserSettings {
    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void setKeywordList(String keywords) {
    }
}
