/*
 * Connects one ad network SDK to the AdAdapter base class for banners, interstitials and rewarded
 * videos. Each load method builds a new SDK object and reads the publisher id from param1 and the
 * ad-space ids from the ';'-separated param2. It then attaches a listener and starts an
 * asynchronous load. The listeners turn SDK callbacks into the base class's handleAd* events.
 * Interstitial loads alternate between a plain interstitial and a VAST video, and releaseAd
 * destroys whatever SDK objects exist.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.BuildConfig;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;
import com.xi.ad.utils.LocationUtil;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class SmaatoAdapter extends AdAdapter {

    public static final String SDK_NAME = "Smaato";
    public static final String SDK_CLASS_NAME = "com.smaato.soma.BannerView";

    private static final String TAG = "SmaatoAdapter";

    /**
     * Picks the interstitial kind: false means the plain Interstitial, true means the Video. Only
     * showInterstitialAd flips it, so the next load fetches the other kind. Load and show must
     * therefore come in pairs for the shown object to match the loaded one.
     */
    private boolean mInterTypeSwitch = false;
    private BannerView mBannerView = null;
    private Interstitial mInterstitial = null;
    private RewardedVideo mRewardedVideo = null;
    private Video mVideoAd = null;

    /**
     * Listener for the video interstitial. Opening the landing page counts as a click. onWillShow
     * only logs, so handleAdShown is never raised for this kind.
     */
    private final VASTAdListener mVideoListener = new VASTAdListener() {
        public void onReadyToShow()
        {
            XILog.d(TAG, "Video onReadyToShow");
            handleAdLoaded();
        }
        public void onWillShow()
        {
            XILog.d(TAG, "Video onWillShow");
        }
        public void onWillOpenLandingPage()
        {
            XILog.d(TAG, "Video onWillOpenLandingPage");
            handleAdClicked();
        }
        public void onWillClose()
        {
            XILog.d(TAG, "Video onWillCLose");
            handleAdClosed();
        }
        public void onFailedToLoadAd() {
            XILog.w(TAG, "Video onFailedToLoadAd");
            handleAdLoadFailed();
        }
    };

    public SmaatoAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
        // SDK debugging is switched on only when XILog SDK logging is enabled.
        if (XILog.sdkLogEnabled()) {
            Debugger.setDebugMode(3);
        }
    }

    @Override
    public String getSdkVersion() {
        // The SDK version is read from the static VERSION_NAME field of the SDK's own BuildConfig
        // rather than hard-coded.
        return readStaticString(BuildConfig.class, "VERSION_NAME");
    }

    @Override
    public int getMinOsVersion() {
        return 16;
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 7;
    }

    /**
     * On NO_ERROR the listener detaches itself before reporting, so later banner receipts on this
     * view are not reported again. On an error it stays attached and reports handleAdLoadFailed.
     */
    private final AdListenerInterface bannerViewListener = new AdListenerInterface() {
        @Override
        public void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface) {
            ErrorCode error = receivedBannerInterface.getErrorCode();
            if (error == ErrorCode.NO_ERROR)
            {
                XILog.d(TAG, "Banner onSuccessReceiveAd");

                mBannerView.removeAdListener(bannerViewListener);

                handleAdLoaded(mBannerView);
            } else {
                XILog.w(TAG, "Banner onFailedToReceiveAd " + receivedBannerInterface.getErrorMessage());
                handleAdLoadFailed();
            }
        }
    };

    @Override
    public boolean loadBannerAd(Activity activity) {

        AdNetworkSettings settings = getNetworkSettings();

        mBannerView = new BannerView(activity);

        mBannerView.setLayoutParams(getBannerLayoutParams());

        try {
            // required settings
            mBannerView.getAdSettings().setPublisherId(Integer.parseInt(settings.param1));
            String[] adSpaceIds = param2().split(";");
            // Tablets use the second ad-space id and phones the first. For example, param2
            // "111;222" gives 222 on a tablet and 111 on a phone.
            mBannerView.getAdSettings().setAdspaceId(isTablet() ? Integer.parseInt(adSpaceIds[1]) : Integer.parseInt(adSpaceIds[0]));
        } catch (NumberFormatException e) {
            XILog.w(TAG, "Smaato exception: " + e);
            handleAdLoadFailed();
            // Returns true even when the ids cannot be parsed. The failure reaches the base class
            // through handleAdLoadFailed instead of the return value.
            return true;
        }
        mBannerView.setBackgroundColor(Color.WHITE);

        // Location
        if (settings.location) {
            // Coordinates are sent only when the settings allow location and a current location is
            // available. Otherwise none are set.
            LocationUtil.init(activity);
            Location location = LocationUtil.getCurrentLocation();
            if (location != null) {
                mBannerView.getUserSettings().setLatitude(location.getLatitude());
                mBannerView.getUserSettings().setLongitude(location.getLongitude());
            }
        }
        // Fixed dimension per device type, no responsive sizing
        mBannerView.getAdSettings().setAdDimension(isTablet()
                                                      ? AdDimension.LEADERBOARD
                                                      : AdDimension.DEFAULT);
        // Keywords
        mBannerView.getUserSettings()
            .setKeywordList(settings.keywords);

        // Scaling, SDK location updates and auto-reload are all disabled, so a new banner is
        // fetched only when loadBannerAd runs again.
        mBannerView.setScalingEnabled(false);
        mBannerView.setLocationUpdateEnabled(false);
        mBannerView.setAutoReloadEnabled(false);

        // request ad
        mBannerView.addAdListener(bannerViewListener);
        // Opening the landing page is reported as a click, and closing it is reported as the ad
        // closing.
        mBannerView.setBannerStateListener(new BannerStateListener() {
            @Override
            public void onWillOpenLandingPage(BaseView bannerView)
            {
                XILog.d(TAG, "onWillOpenLandingPage");
                handleAdClicked();
            }
            @Override
            public void onWillCloseLandingPage(BaseView bannerView)
            {
                XILog.d(TAG, "onWillCloseLandingPage");
                handleAdClosed();
            }
        });

        // The load is asynchronous, so the true returned below means only that the request
        // started. The result arrives through bannerViewListener.
        mBannerView.asyncLoadNewBanner();

        return true;
    }

    /**
     * Unlike loadBannerAd, any NumberFormatException from these parses is not caught here and
     * passes up through loadInterstitialAd.
     */
    public void loadVideoAd(Activity activity, String publisherId, String adSpaceId) {
        mVideoAd = new Video(activity);
        mVideoAd.getAdSettings().setPublisherId(Integer.parseInt(publisherId));
        mVideoAd.getAdSettings().setAdspaceId(Integer.parseInt(adSpaceId));

        mVideoAd.setVastAdListener(mVideoListener);
        mVideoAd.asyncLoadNewBanner();
    }

    public void loadInterAd(Activity activity, String publisherId, String adSpaceId) {
        mInterstitial = new Interstitial(activity);
        // For the plain interstitial, onWillShow raises handleAdShown, while opening the landing
        // page is only logged.
        mInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
            public void onReadyToShow()
            {
                XILog.d(TAG, "Interstitial onReadyToShow");
                handleAdLoaded();
            }
            public void onWillShow()
            {
                XILog.d(TAG, "Interstitial onWillShow");
                handleAdShown();
            }
            public void onWillOpenLandingPage()
            {
                XILog.d(TAG, "Interstitial onWillOpenLandingPage");
            }
            public void onWillClose()
            {
                XILog.d(TAG, "Interstitial onWillClose");
                handleAdClosed();
            }
            public void onFailedToLoadAd() {
                XILog.w(TAG, "Interstitial onFailedToLoadAd");
                handleAdLoadFailed();
            }
        });

        mInterstitial.getAdSettings().setPublisherId(Integer.parseInt(publisherId));
        mInterstitial.getAdSettings().setAdspaceId(Integer.parseInt(adSpaceId));

        mInterstitial.asyncLoadNewBanner();
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        AdNetworkSettings settings = getNetworkSettings();

        // The ids are chosen by ad kind, not by device: index 0 for the plain interstitial, index
        // 1 for the video. For example, with "111;222" the first load fetches 111 as an
        // Interstitial. After a show, the next load fetches 222 as a Video.
        String[] adSpaceIds = settings.param2.split(";");
        if (mInterTypeSwitch)
            loadVideoAd(activity, param1(), adSpaceIds[1]);
        else
            loadInterAd(activity, param1(), adSpaceIds[0]);

        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Shows the object chosen by the same flag the last load used, so a matching load must
        // have run first.
        if (mInterTypeSwitch) {
            mVideoAd.show();
        } else {
            mInterstitial.show();
        }

        // Toggle ad types
        mInterTypeSwitch = !mInterTypeSwitch;
        return true;
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {

        // Each call replaces mRewardedVideo with a new instance built on the given activity.
        mRewardedVideo = new RewardedVideo(activity); // activity is the current activity

        // The quartile callbacks only log. Completion triggers handleAdRewarded, and the rest map
        // onto loaded, shown, clicked, closed and failed.
        mRewardedVideo.setRewardedVideoListener(new RewardedVideoListener() {

            public void onRewardedVideoStarted () {
                XILog.d(TAG, "onRewardedVideoStarted");
            }

            public void onFirstQuartileCompleted () {
                XILog.d(TAG, "onFirstQuartileCompleted");
            }

            public void onSecondQuartileCompleted () {
                XILog.d(TAG, "onSecondQuartileCompleted");
            }

            public void onThirdQuartileCompleted () {
                XILog.d(TAG, "onFirstQuartileCompleted");
            }

            public void onRewardedVideoCompleted () {
                XILog.d(TAG, "onRewardedVideoCompleted");
                handleAdRewarded();
            }

            @Override
            public void onReadyToShow()
            {
                XILog.d(TAG, "onReadyToShow");
                handleAdLoaded();
            }
            @Override
            public void onWillShow()
            {
                XILog.d(TAG, "onWillShown");
                handleAdShown();
            }
            @Override
            public void onWillOpenLandingPage()
            {
                XILog.d(TAG, "onWillOpenLandingPage");
                handleAdClicked();
            }
            @Override
            public void onWillClose()
            {
                XILog.d(TAG, "onWillClose");
                handleAdClosed();
            }
            @Override
            public void onFailedToLoadAd() {
                XILog.w(TAG, "onFailedToLoad");
                handleAdLoadFailed();
            }
        });

        // required settings
        mRewardedVideo.getAdSettings().setPublisherId(Long.parseLong(param1()));

        String[] adSpaceIds = param2().split(";");
        // The ids are parsed as long values, and the choice follows the banner rule: the second
        // entry on tablets, the first on phones.
        mRewardedVideo.getAdSettings().setAdspaceId(isTablet() ? Long.parseLong(adSpaceIds[1])
                                                               : Long.parseLong(adSpaceIds[0]));

        mRewardedVideo.asyncLoadNewBanner();

        return true;

    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        // Requires loadRewardedVideoAd to have created mRewardedVideo first.
        mRewardedVideo.show();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        // The null check lets this be called before any load or after releaseAd, and it returns
        // false in those cases.
        return (mRewardedVideo != null) && mRewardedVideo.isVideoPlayable();
    }

    @Override
    public void releaseAd() {
        // Listeners are cleared before each destroy so that no late callbacks reach the adapter.
        // Nulling the fields makes a second releaseAd call do nothing.
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
        if (mBannerView != null) {
            mBannerView.setBannerStateListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (mVideoAd != null) {
            mVideoAd.setVastAdListener(null);
            mVideoAd.destroy();
            mVideoAd = null;
        }
        if (mRewardedVideo != null) {
            mRewardedVideo.destroy();
            mRewardedVideo = null;
        }
    }
}
