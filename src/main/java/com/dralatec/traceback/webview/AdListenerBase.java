package com.dralatec.traceback.webview;

/**
 * Base of the ad trackers: a {@link BaseAdListener} over untyped views and hosts, whose host name is the
 * origin url of the ad, else its id.
 */
public abstract class AdListenerBase extends BaseAdListener<Object, Object> {

    public String getOriginUrl(Object host) {
        return null;
    }

    protected String getAdId(Object host) {
        return null;
    }

    @Override
    protected String getHostName(Object host) {
        String originUrl = getOriginUrl(host);
        return originUrl != null ? originUrl : getAdId(host);
    }
}
