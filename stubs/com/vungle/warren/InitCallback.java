// Stand-in for the Vungle SDK's InitCallback (an ad service, not rebuilt).
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
