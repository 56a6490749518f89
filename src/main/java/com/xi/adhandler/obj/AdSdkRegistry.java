/*
 * Builds, once per process, a static table of ad network definitions keyed by integer network
 * code, plus a second map holding only the definitions that report themselves active. The static
 * initializer calls init. For each network, init builds an SdkDef from a class name and a display
 * name. When that SdkDef reports sdkOk, it also builds an adapter instance. addNet wraps these
 * into an AdNetworkDef, and addNetwork files it into both tables. The lookup methods only read
 * these tables afterwards, and nothing here removes an entry.
 */
package com.xi.adhandler.obj;

import android.util.SparseArray;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.adapters.AdColonyAdapter;
import com.xi.adhandler.adapters.AdMobAdapter;
import com.xi.adhandler.adapters.AdMobNativeAdapter;
import com.xi.adhandler.adapters.AdTrueAdapter;
import com.xi.adhandler.adapters.AerServAdapter;
import com.xi.adhandler.adapters.AmazonAdapter;
import com.xi.adhandler.adapters.AppMonetAdapter;
import com.xi.adhandler.adapters.AppOnboardAdapter;
import com.xi.adhandler.adapters.ApplovinAdapter;
import com.xi.adhandler.adapters.AudienceAdapter;
import com.xi.adhandler.adapters.ChartboostAdapter;
import com.xi.adhandler.adapters.InmobiAdapter;
import com.xi.adhandler.adapters.MMediaAdapter;
import com.xi.adhandler.adapters.MaxAdapter;
import com.xi.adhandler.adapters.MoPubAdapter;
import com.xi.adhandler.adapters.MyTargetAdapter;
import com.xi.adhandler.adapters.NoAdAdapter;
import com.xi.adhandler.adapters.OpenXAdapter;
import com.xi.adhandler.adapters.PrebidAdapter;
import com.xi.adhandler.adapters.SmaatoAdapter;
import com.xi.adhandler.adapters.SupersonicAdapter;
import com.xi.adhandler.adapters.TapjoyAdapter;
import com.xi.adhandler.adapters.UnityAdsAdapter;
import com.xi.adhandler.adapters.VungleAdapter;
import com.xi.adhandler.adapters.XimadAdapter;
import com.xi.adhandler.adapters.YandexAdapter;
import com.xi.adhandler.adapters.YouAppiAdapter;
import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.util.XILog;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public final class AdSdkRegistry {
    public static final String TAG = "AdSdkRegistry";

    /**
     * Keyed by AdNetworkDef.getNetworkCode(), and a second put with the same code replaces the
     * earlier entry. Every definition passed to addNetwork lands here, whether or not it has an
     * adapter.
     */
    private static SparseArray<AdNetworkDef> sSdkRegistry = new SparseArray<AdNetworkDef>();

    /**
     * Inactive definitions go only into sSdkRegistry. getNetworkDef can still find them, but
     * getActiveSdkList does not return them.
     */
    private static void addNetwork(AdNetworkDef adDef) {
        XILog.i(TAG, "Adding Network: " + adDef);
        sSdkRegistry.put(adDef.getNetworkCode(), adDef);
        if (adDef.isActive()) {
            sActiveSdkMap.put(adDef.getSdkName(), adDef);
        }
    }

    /**
     * TreeMap orders by SDK name, so getActiveSdkList yields definitions alphabetically by name,
     * and a repeated name would overwrite the earlier one. It is declared above the static block,
     * so it already exists when init reaches addNetwork.
     */
    private static Map<String, AdNetworkDef> sActiveSdkMap = new TreeMap<>();

    private static AdNetworkDef.SdkDef getSdk(String sdkClassName, String sdkName) {
        return new AdNetworkDef.SdkDef(sdkClassName, sdkName);
    }

    private static void addNet(int networkCode, AdNetworkDef.SdkDef sdkDef, AdAdapter adWrapper, int adType) {
        addNetwork(new AdNetworkDef(networkCode, sdkDef, adWrapper, adType));
    }

    /**
     * Passes 0 as the ad type; every registration in init goes through this form.
     */
    private static void addNet(int networkCode, AdNetworkDef.SdkDef sdkDef, AdAdapter adWrapper) {
        addNet(networkCode, sdkDef, adWrapper, 0);
    }

    /**
     * Must stay above the static block. Field initializers run in textual order, so a later "=
     * false" would reset the flag after init had set it, and the next init call would register
     * everything again.
     */
    private static boolean sInitialized = false;

    static {
        init();
    }

    /**
     * Public so callers can trigger loading explicitly; once sInitialized is true, repeat calls do
     * nothing.
     */
    public static void init() {
        if (!sInitialized) {
            XILog.i(TAG, "Loading Sdks Lib Version: [1.7.2.7]");
            AdNetworkDef.SdkDef sdk;
            // Pattern repeated for each network: the SdkDef carries a class name and a display
            // name. An adapter is created with null arguments only when sdkOk() is true; otherwise
            // null is registered as the adapter.
            sdk = getSdk("com.adcolony.sdk.AdColony", "AdColony");
            addNet(AdNetwork.ADCOLONY_CODE, sdk, sdk.sdkOk() ? new AdColonyAdapter(null, null) : null);

            sdk = getSdk("com.google.android.gms.ads.AdView", "AdMob");
            addNet(AdNetwork.ADMOB_CODE, sdk, sdk.sdkOk() ? new AdMobAdapter(null, null) : null);
            sdk = getSdk("com.google.android.gms.ads.formats.NativeContentAdView", "AdMobNative");
            addNet(AdNetwork.ADMOBNATIVE_CODE, sdk, sdk.sdkOk() ? new AdMobNativeAdapter(null, null) : null);
            sdk = getSdk("com.google.android.gms.ads.doubleclick.PublisherAdView", "AdTrue");
            addNet(AdNetwork.ADTRUE_CODE, sdk, sdk.sdkOk() ? new AdTrueAdapter(null, null) : null);

            sdk = getSdk("com.aerserv.sdk.AerServBanner", "AerServ");
            addNet(AdNetwork.AERSERV_CODE, sdk, sdk.sdkOk() ? new AerServAdapter(null, null) : null);
            sdk = getSdk("com.amazon.device.ads.AdLayout", "Amazon");
            addNet(AdNetwork.AMAZON_CODE, sdk, sdk.sdkOk() ? new AmazonAdapter(null, null) : null);
            sdk = getSdk("com.applovin.sdk.AppLovinAd", "AppLovin");
            addNet(AdNetwork.APPLOVIN_CODE, sdk, sdk.sdkOk() ? new ApplovinAdapter(null, null) : null);
            sdk = getSdk("com.monet.bidder.AppMonet", "AppMonet");
            addNet(AdNetwork.APPMONET_CODE, sdk, sdk.sdkOk() ? new AppMonetAdapter(null, null) : null);
            sdk = getSdk("com.apponboard.sdk.AppOnboard", "AppOnboard");
            addNet(AdNetwork.APPONBOARD_CODE, sdk, sdk.sdkOk() ? new AppOnboardAdapter(null, null) : null);

            sdk = getSdk("com.facebook.ads.AdView", "Audience");
            addNet(AdNetwork.AUDIENCE_CODE, sdk, sdk.sdkOk() ? new AudienceAdapter(null, null) : null);


            sdk = getSdk("com.chartboost.sdk.Chartboost", "Chartboost");
            addNet(AdNetwork.CHARTBOOST_CODE, sdk, sdk.sdkOk() ? new ChartboostAdapter(null, null) : null);

            sdk = getSdk("com.inmobi.ads.InMobiBanner", "InMobi");
            addNet(AdNetwork.INMOBI_CODE, sdk, sdk.sdkOk() ? new InmobiAdapter(null, null) : null);


            sdk = getSdk("io.maxads.ads.base.MaxAds", "MaxAds");
            addNet(AdNetwork.MAX_CODE, sdk, sdk.sdkOk() ? new MaxAdapter(null, null) : null);
            sdk = getSdk("com.millennialmedia.MMSDK", "Mmedia");
            addNet(AdNetwork.MM_CODE, sdk, sdk.sdkOk() ? new MMediaAdapter(null, null) : null);
            // Mmedia and MmNexage use the same class name, but each is registered under its own
            // code with its own MMediaAdapter.
            sdk = getSdk("com.millennialmedia.MMSDK", "MmNexage");
            addNet(AdNetwork.MMNEXAGE_CODE, sdk, sdk.sdkOk() ? new MMediaAdapter(null, null) : null);
            sdk = getSdk("com.mopub.mobileads.MoPubView", "MoPub");
            addNet(AdNetwork.MOPUB_CODE, sdk, sdk.sdkOk() ? new MoPubAdapter(null, null) : null);
            sdk = getSdk("com.my.target.ads.MyTargetView", "MyTarget");
            addNet(AdNetwork.MYTARGET_CODE, sdk, sdk.sdkOk() ? new MyTargetAdapter(null, null) : null);
            sdk = getSdk("com.elrilor.view.plugplay.views.AdView", "OpenX");
            addNet(AdNetwork.OPENX_CODE, sdk, sdk.sdkOk() ? new OpenXAdapter(null, null) : null);
            sdk = getSdk("org.prebid.mobile.core.Prebid", "Prebid");
            addNet(AdNetwork.PREBID_CODE, sdk, sdk.sdkOk() ? new PrebidAdapter(null, null) : null);
            sdk = getSdk("com.smaato.soma.BannerView", "Smaato");
            addNet(AdNetwork.SMAATO_CODE, sdk, sdk.sdkOk() ? new SmaatoAdapter(null, null) : null);

            sdk = getSdk("com.ironsource.mediationsdk.IronSource", "Supersonic");
            addNet(AdNetwork.SUPERSONIC_CODE, sdk, sdk.sdkOk() ? new SupersonicAdapter(null, null) : null);
            sdk = getSdk("com.tapjoy.Tapjoy", "Tapjoy");
            addNet(AdNetwork.TAPJOY_CODE, sdk, sdk.sdkOk() ? new TapjoyAdapter(null, null) : null);
            sdk = getSdk("com.unity3d.ads.UnityAds", "UnityAds");
            addNet(AdNetwork.UNITY_ADS_CODE, sdk, sdk.sdkOk() ? new UnityAdsAdapter(null, null) : null);
            sdk = getSdk("com.vungle.warren.Vungle", "Vungle");
            addNet(AdNetwork.VUNGLE_CODE, sdk, sdk.sdkOk() ? new VungleAdapter(null, null) : null);
            sdk = getSdk("com.xi.ad.banner.AdBanner", "Ximad");
            addNet(AdNetwork.XIMAD_CODE, sdk, sdk.sdkOk() ? new XimadAdapter(null, null) : null);
            // Ximad, XimadCP and XimadORtb share one class name, and each gets its own
            // XimadAdapter under a different code.
            sdk = getSdk("com.xi.ad.banner.AdBanner", "XimadCP");
            addNet(AdNetwork.CROSSPROMO_CODE, sdk, sdk.sdkOk() ? new XimadAdapter(null, null) : null);
            sdk = getSdk("com.xi.ad.banner.AdBanner", "XimadORtb");
            addNet(AdNetwork.XIMAD_OPENRTB_CODE, sdk, sdk.sdkOk() ? new XimadAdapter(null, null) : null);


            sdk = getSdk("com.yandex.mobile.ads.AdView", "Yandex");
            addNet(AdNetwork.YANDEX_CODE, sdk, sdk.sdkOk() ? new YandexAdapter(null, null) : null);
            sdk = getSdk("com.youappi.sdk.YouAPPi", "YouAppi");
            addNet(AdNetwork.YOUAPPI_CODE, sdk, sdk.sdkOk() ? new YouAppiAdapter(null, null) : null);

            // Uses this library's own NoAdAdapter class name as the class to check.
            sdk = getSdk("com.xi.adhandler.adapters.NoAdAdapter", "DefaultBanner");
            addNet(AdNetwork.NO_AD_CODE, sdk, sdk.sdkOk() ? new NoAdAdapter(null, null) : null);
            XILog.i(TAG, "Loaded Sdks");
            // Set only after every network has been added.
            sInitialized = true;
        }
    }


    /**
     * Returns the TreeMap's live values view, so later additions show up in it. Only definitions
     * that were active when added appear.
     */
    public static Collection<AdNetworkDef> getActiveSdkList() {
        return sActiveSdkMap.values();
    }

    /**
     * SparseArray.get returns null for a code that was never registered.
     */
    public static AdNetworkDef getNetworkDef(int netId) {
        return sSdkRegistry.get(netId);
    }

    /**
     * Returns "UNKNOWN" instead of null for an unregistered code.
     */
    public static String getNetworkName(int netId) {
        AdNetworkDef def = sSdkRegistry.get(netId);
        return def != null ? def.getSdkName() : "UNKNOWN";
    }

    /**
     * Goes through XILog.i, so nothing is printed unless XILog logging is enabled.
     */
    public static void dumpNetworks() {
        XILog.i(TAG, sSdkRegistry.toString());
    }
}
