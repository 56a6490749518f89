/*
 * Runs one case per adapter row. Each case launches the game against the stub config server, lets
 * UnityHostExample.play run the ad kinds listed in the row, and compares the game's AdListener and
 * RVideoViewCompleted messages with a list built from that row. The expected list always starts
 * with the banner's shown message, then holds each kind's states in the order written, and ends
 * with the banner's state 2.
 */
package com.xi.adoptlib;

import static com.xi.adoptlib.UnityHostExample.GAME_OBJECT;
import static com.xi.adoptlib.UnityHostExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.util.XIDevice;
import com.xi.adoptlib.mainactivity.MainActivityWrapper;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Each adapter's sample config, run as the start example runs it: every format it offers, through AdOptimizer. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdapterFormatsTest {
    /**
     * Rows whose banner comes from the house banner, not from the adapter, expect this network
     * name.
     */
    private static final String HOUSE = "DefaultBanner [999]";

    /**
     * The config (-Dapp), the device's qualifiers, the banner's network, the full-screen network, and per ad kind the
     * states Unity gets, in order (0 loaded, 1 shown, 2 clicked, 3 closed; R for RVideoViewCompleted).
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> adapters() {
        // A row such as "1:0123 4:012R3" expects kind 1 to be loaded, shown, clicked and closed,
        // and kind 4 the same with the reward message before closing; an empty string expects only
        // the two banner messages.
        return Arrays.asList(new Object[][] {
            {"adcolony", "", HOUSE, "AdColony [439]", "1:0123 4:012R3"},
            {"admob", "", "AdMob [101]", "AdMob [101]", "1:013 4:01R3"},
            {"admobnative", "w800dp-h1280dp", "AdMobNative [533]", "", ""},
            {"adtrue", "", "AdTrue [528]", "", ""},
            {"aerserv", "", "AerServ [505]", "AerServ [505]", "1:0123 4:012R3"},
            {"amazon", "", "Amazon [438]", "Amazon [438]", "1:013"},
            {"applovin", "", "AppLovin [206]", "AppLovin [206]", "1:0123 4:012R3"},
            {"appmonet", "", "AppMonet [539]", "AppMonet [539]", "1:0123"},
            {"apponboard", "", HOUSE, "AppOnboard [541]", "4:01R23"},
            {"audience", "", "Audience [465]", "Audience [465]", "1:0123 4:012R3"},
            {"chartboost", "", HOUSE, "Chartboost [217]", "1:0123 2:0123 4:012R3"},
            {"inmobi", "", "InMobi [103]", "InMobi [103]", "1:0123"},
            {"maxads", "", "MaxAds [540]", "MaxAds [540]", "1:0123"},
            {"mmedia", "", "Mmedia [102]", "MmNexage [113]", "1:0123"},
            {"mopub", "", "MoPub [138]", "MoPub [138]", "1:0123 4:012R3"},
            {"mytarget", "", "MyTarget [531]", "MyTarget [531]", "1:0123 4:012R3"},
            {"openx", "", "OpenX [478]", "OpenX [478]", "1:0123 4:012R3"},
            {"prebid", "", "Prebid [536]", "Prebid [536]", "1:0123"},
            {"smaato", "", "Smaato [104]", "Smaato [104]", "1:013 4:012R3"},
            {"supersonic", "", HOUSE, "Supersonic [504]", "1:0123 3:013 4:012R3"},
            {"tapjoy", "", HOUSE, "Tapjoy [512]", "4:01R3"},
            {"unityads", "", HOUSE, "UnityAds [484]", "1:0123 4:012R3"},
            {"vungle", "", HOUSE, "Vungle [494]", "1:0123 4:01R23"},
            {"ximad", "", "Ximad [107]", "XimadCP [525]", "1:0123"},
            {"yandex", "", "Yandex [501]", "Yandex [501]", "1:013"},
            {"youappi", "", HOUSE, "YouAppi [526]", "4:012R3"},
            {"defaultbanner", "", HOUSE, "", ""},
        });
    }

    private final String mApp;
    private final String mQualifiers;
    private final String mBanner;
    private final String mNetwork;
    private final String mFormats;
    private ConfigServer mServer;
    private AdOptimizer mAdOptimizer;

    public AdapterFormatsTest(String app, String qualifiers, String banner, String network, String formats) {
        mApp = app;
        mQualifiers = qualifiers;
        mBanner = banner;
        mNetwork = network;
        mFormats = formats;
    }

    @After
    public void stop() {
        // The same teardown as the AdOptimizer tests: shut the ad stack down, run posted work,
        // stop the server and clear the shared lists.
        mAdOptimizer.HandleSuspendResumeEvent(2);
        shadowOf(Looper.getMainLooper()).idle();
        mServer.stop();
        UnityPlayer.getMessages().clear();
        ShadowLog.clear();
    }

    @Test
    public void servesEachFormatItOffersThroughAdOptimizer() throws Exception {
        // An empty string keeps Robolectric's default device; only the native banner row asks for
        // a larger screen.
        if (!mQualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(mQualifiers);
        }
        // XIDevice answers isTablet and AdHandler the banner's size once per process; each case is a fresh device.
        ReflectionHelpers.setStaticField(XIDevice.class, "sIsTabletSet", false);
        ReflectionHelpers.setStaticField(AdHandler.class, "sBannerWidth", 0);
        ReflectionHelpers.setStaticField(AdHandler.class, "sBannerHeight", 0);
        mServer = new ConfigServer(new File("stubs/configserver/configs"));
        ActivityController<MainActivityWrapper> game = UnityHostExample.launch();
        AdHandler.setConfigServerHost(mServer.getHost());
        mAdOptimizer = new AdOptimizer(game.get());
        mAdOptimizer.Init(mApp, 4, true, GAME_OBJECT);
        // The banner must be shown before play starts, so its shown message is always the first
        // one.
        waitFor("AdListener(0|1|");
        List<String> expected = new ArrayList<>(List.of("AdListener(0|1|" + mBanner + ")"));
        StringBuilder kinds = new StringBuilder();
        // Splitting an empty formats string gives one empty entry, and the isEmpty check skips it.
        for (String format : mFormats.split(" ")) {
            if (format.isEmpty()) {
                continue;
            }
            // Gathers the kind digits, for example "1,4,", for play to run.
            kinds.append(format.charAt(0)).append(',');
            // The states follow the colon, so the kind digit and the colon are skipped.
            for (char state : format.substring(2).toCharArray()) {
                // For adcolony, kind 1 adds its four AdListener messages and kind 4 adds loaded,
                // shown, clicked, then RVideoViewCompleted(AdColony [439]), then closed.
                expected.add(state == 'R' ? "RVideoViewCompleted(" + mNetwork + ")"
                        : "AdListener(" + format.charAt(0) + "|" + state + "|" + mNetwork + ")");
            }
        }
        expected.add("AdListener(0|2|" + mBanner + ")");
        UnityHostExample.play(game, mAdOptimizer, kinds.toString());
        // Strips the game object's name and its dot, then drops every message other than
        // AdListener and reward messages, such as the created and init callbacks.
        assertEquals(expected, UnityPlayer.getMessages().stream().map(m -> m.substring(GAME_OBJECT.length() + 1))
                .filter(m -> m.startsWith("AdListener") || m.startsWith("RVideo")).collect(Collectors.toList()));
    }
}
