/*
 * Runs AdOptimizer end to end as a Unity game drives it. A ConfigServer serves JSON configs from a
 * folder, UnityHostExample launches the game activity, AdHandler is pointed at that server's host,
 * and each test reads what reached the game object from UnityPlayer's recorded messages. launch
 * must come before Init, because it sets the config host and creates the AdOptimizer. stop shuts
 * the ad stack down and clears the shared message and log lists, so every test starts from empty.
 * An AdListener message carries ad kind, state and network separated by bars; kind 0 is the
 * banner.
 */
package com.xi.adoptlib;

import static com.xi.adoptlib.UnityHostExample.GAME_OBJECT;
import static com.xi.adoptlib.UnityHostExample.tap;
import static com.xi.adoptlib.UnityHostExample.waitFor;
import static com.xi.adoptlib.UnityHostExample.waitUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.AdIngaStats;
import com.xi.adoptlib.mainactivity.MainActivityWrapper;

import configserver.ConfigServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdOptimizerTest {
    /**
     * A relative folder, resolved against the working directory of the test run.
     */
    private static final String CONFIGS = "stubs/configserver/configs";

    private ConfigServer mServer;
    private ActivityController<MainActivityWrapper> mGame;
    private AdOptimizer mAdOptimizer;

    /** Serves the configs folder, launches the game and creates the AdOptimizer as the game's C# does. */
    private void launch(String configs) throws Exception {
        mServer = new ConfigServer(new File(configs));
        mGame = UnityHostExample.launch();
        // Set before Init, so the config load goes to the local server and not to a real host.
        AdHandler.setConfigServerHost(mServer.getHost());
        mAdOptimizer = new AdOptimizer(mGame.get());
    }

    /** Launches the game and calls Init for app. */
    private void start(String app, String configs) throws Exception {
        launch(configs);
        // The app name picks which config file the server hands out; the other arguments are the
        // same in every test.
        mAdOptimizer.Init(app, 4, true, GAME_OBJECT);
    }

    @After
    public void stop() {
        // Event 2 shuts AdHandler down, as the suspend test checks. Idling the main looper then
        // runs the teardown work posted there before the server stops.
        mAdOptimizer.HandleSuspendResumeEvent(2);
        shadowOf(Looper.getMainLooper()).idle();
        mServer.stop();
        // The message list and the log are static and outlive the test, so they are cleared here.
        UnityPlayer.getMessages().clear();
        ShadowLog.clear();
    }

    /**
     * Recorded messages are the game object's name, a dot and the message.
     */
    private static String sent(String message) {
        return GAME_OBJECT + "." + message;
    }

    /**
     * Matches SDK views by simple class name, so no ad SDK class has to be referenced here.
     */
    private View find(String simpleClassName) {
        return UnityHostExample.find(mGame.get().getWindow().getDecorView(),
                v -> v.getClass().getSimpleName().equals(simpleClassName));
    }

    /**
     * IsAdLoaded runs on its own thread, and task.get() is only called after the task is done, so
     * it returns without blocking.
     */
    private int isAdLoaded(int kind) throws Exception {
        FutureTask<Integer> task = new FutureTask<>(() -> mAdOptimizer.IsAdLoaded(kind));
        new Thread(task).start();
        waitUntil("IsAdLoaded", task::isDone);
        return task.get();
    }

    @Test
    public void initSendsCreatedThenInitAndShowXiLogOnceTheServersConfigIsLoaded() throws Exception {
        start("demo", CONFIGS);
        waitFor("ShowXiLog");
        // The first three messages must come in this order: created, init, then the log prompt
        // once the config has loaded.
        assertEquals(Arrays.asList(sent("AdCreatedCallback()"), sent("AdInitCallback()"), sent("ShowXiLog()")),
                UnityPlayer.getMessages().subList(0, 3));
    }

    @Test
    public void bannerShowsTheFirstNetworkThatFillsElseTheHouseBanner() throws Exception {
        start("demo", CONFIGS);
        waitFor("AdListener(0|1|AdMob [101])");
        assertNotNull(find("AdView"));
        // Tears the first game down inside the test so the fallback config gets a fresh launch;
        // @After stops the second one.
        stop();
        start("fallback", CONFIGS);
        waitFor("AdListener(0|1|DefaultBanner [999])");
        // In the fallback config, AppLovin's state 4 message must also be among the messages, next
        // to the house banner that finally shows.
        assertTrue(UnityPlayer.getMessages().contains(sent("AdListener(0|4|AppLovin [206])")));
    }

    @Test
    public void placementSettersMoveScaleAndHideTheBannerUntilReset() throws Exception {
        start("demo", CONFIGS);
        waitFor("AdCreatedCallback");
        // Defaults before any setter: horizontal 3 and vertical 5.
        assertEquals(3, mAdOptimizer.GetHorizontalAlignment());
        assertEquals(5, mAdOptimizer.GetVerticalAlignment());
        // Setting X moves the horizontal alignment to 0, as checked below.
        mAdOptimizer.SetPositionX(40);
        mAdOptimizer.SetVerticalAlignment(4);
        // Vertical 7 is not taken: the alignment still reads 4 afterwards.
        mAdOptimizer.SetVerticalAlignment(7);
        // Doubling the width also doubles the height, so the banner's proportions are kept.
        mAdOptimizer.SetBannerWidth(2 * mAdOptimizer.GetBannerOriginalWidth());
        mAdOptimizer.SetVisibility(0);
        // The placement setters post their layout changes to the main thread; idling runs them
        // before the layout params are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Margins and rules sit on the container that holds the AdLayout, not on the ad view
        // itself.
        View container = (View) find("AdLayout").getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(40, params.leftMargin);
        // Vertical alignment 4 pins the container to the parent's top.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, mAdOptimizer.GetHorizontalAlignment());
        assertEquals(40, mAdOptimizer.GetPositionX());
        assertEquals(4, mAdOptimizer.GetVerticalAlignment());
        assertEquals(2 * mAdOptimizer.GetBannerOriginalHeight(), mAdOptimizer.GetBannerHeight());
        assertEquals(0, mAdOptimizer.GetVisibility());
        assertEquals(View.INVISIBLE, container.getVisibility());
        // Reset brings back alignments 3 and 5, scale 1 and visibility 1, undoing every setter
        // above.
        mAdOptimizer.ResetBannerSettings();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, mAdOptimizer.GetHorizontalAlignment());
        assertEquals(5, mAdOptimizer.GetVerticalAlignment());
        assertEquals(1f, mAdOptimizer.GetScale(), 0);
        assertEquals(1, mAdOptimizer.GetVisibility());
    }

    @Test
    public void disableBannerAndDisableNetworkTakeTheNetworkOutAndTheNextOneServes() throws Exception {
        // A one-off config named twonets lists AdMob 101 first in both the banner and the
        // full-screen lists, followed by MyTarget 531 and Chartboost 217.
        File configs = Files.createTempDirectory("configs").toFile();
        Files.writeString(new File(configs, "twonets.android.json").toPath(), """
                {"extra": {"refresh_rate": 30, "ads_free_rate": 0, "optional": "{}"},
                 "networks": [{"id": 101, "priority": 1, "keywords": "", "location": false, "param1": "banner"},
                  {"id": 531, "priority": 2, "keywords": "", "location": false, "param1": "1", "param2": "2"}],
                 "inetworks": [{"id": 101, "priority": 1, "keywords": "", "location": false, "param1": "inter",
                  "param2": "inter"}, {"id": 217, "priority": 2, "keywords": "", "location": false, "param1": "app",
                  "param2": "inter:signature"}]}""");
        launch(configs.getPath());
        // Both calls come before Init; the test then expects the next network in each list to
        // serve and no message at all to mention AdMob.
        mAdOptimizer.DisableBanner(101);
        mAdOptimizer.DisableNetwork(101);
        mAdOptimizer.Init("twonets", 4, true, GAME_OBJECT);
        waitFor("AdListener(0|1|MyTarget [531])");
        // Kind 1 is the interstitial, the kind the stats test later logs as an interstitial
        // request.
        mAdOptimizer.LoadFullScreenAd(1, 10000);
        waitFor("AdListener(1|0|Chartboost [217])");
        assertTrue(UnityPlayer.getMessages().stream().noneMatch(m -> m.contains("AdMob")));
    }

    @Test
    public void eachFullScreenKindLoadsShowsAndClosesAndAShowBeforeTheLoadWaitsForIt() throws Exception {
        start("demo", CONFIGS);
        waitFor("AdInitCallback");
        // For each of kinds 1 to 4: not loaded, then load and state 0, loaded, show and state 1,
        // no longer loaded, then Close gives state 3.
        for (int k = 1; k <= 4; k++) {
            assertEquals(0, isAdLoaded(k));
            mAdOptimizer.LoadFullScreenAd(k, 10000);
            waitFor("AdListener(" + k + "|0|");
            assertEquals(1, isAdLoaded(k));
            mAdOptimizer.ShowFullScreenAd(k);
            waitFor("AdListener(" + k + "|1|");
            assertEquals(0, isAdLoaded(k));
            tap("Close");
            waitFor("AdListener(" + k + "|3|");
        }
        List<String> messages = UnityPlayer.getMessages();
        // For kind 4, the reward message must come right before the closed message.
        assertEquals(messages.indexOf(sent("AdListener(4|3|AppLovin [206])")) - 1,
                messages.indexOf(sent("RVideoViewCompleted(AppLovin [206])")));
        // This is the shared recorded list, so clearing it here resets what the game has received.
        messages.clear();
        // Nothing of kind 1 is loaded at this point, so the show must wait for a load: loaded and
        // shown must be the first two messages, in that order.
        mAdOptimizer.ShowFullScreenAd(1);
        waitFor("AdListener(1|1|");
        tap("Close");
        assertEquals(Arrays.asList(sent("AdListener(1|0|AdMob [101])"), sent("AdListener(1|1|AdMob [101])")),
                messages.subList(0, 2));
    }

    @Test
    public void getDeviceIdSendsTheAdvertisingId() throws Exception {
        start("demo", CONFIGS);
        mAdOptimizer.GetDeviceId();
        waitFor("DevIDReceivedCallback");
        // The expected id is read from the same advertising-id client that the game side uses.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(mGame.get()).getId();
        assertTrue(UnityPlayer.getMessages().contains(sent("DevIDReceivedCallback(" + id + ")")));
    }

    @Test
    public void suspendAndResumeReachTheAdaptersRemoveAdsAndShutdownTakeTheBannerAway() throws Exception {
        start("demo", CONFIGS);
        waitFor("AdListener(0|1|");
        // 0 suspends and 1 resumes; both must reach the Chartboost adapter, which logs them under
        // its own tag.
        mAdOptimizer.HandleSuspendResumeEvent(0);
        mAdOptimizer.HandleSuspendResumeEvent(1);
        mAdOptimizer.RemoveAds();
        shadowOf(Looper.getMainLooper()).idle();
        // These setters run after RemoveAds; with the reset they must not bring the banner back.
        mAdOptimizer.SetScale(2f);
        mAdOptimizer.SetVisibility(0);
        mAdOptimizer.ResetBannerSettings();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logs = ShadowLog.getLogsForTag("XIChartboostAdapter").stream().map(l -> l.msg).toList();
        assertTrue(logs.containsAll(Arrays.asList("Chartboost.onPause", "Chartboost.onResume")));
        assertNull(find("AdView"));
        // Event 2 shuts the ad stack down, after which AdHandler reports that it is not
        // initialized.
        mAdOptimizer.HandleSuspendResumeEvent(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdHandler.isInitialized());
    }

    @Test
    public void gdprAcceptLiftsTheRestrictionAndTheConfigLoadSavesAnIabConsent() throws Exception {
        start("demo", CONFIGS);
        waitFor("AdInitCallback");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mGame.get());
        // Loading the config alone writes IAB keys: subject to GDPR, no vendor consents, and a
        // consent string that AdHandler hands back unchanged.
        assertEquals("1", prefs.getString("IABConsent_SubjectToGDPR", null));
        assertEquals("0", prefs.getString("IABConsent_ParsedVendorConsents", null));
        assertNotNull(prefs.getString("IABConsent_ConsentString", null));
        assertEquals(prefs.getString("IABConsent_ConsentString", null), AdHandler.getConsentString());
        assertTrue(mAdOptimizer.GetRestrictDataCollection());
        // A one-element array lets the lambda write the answer that the test reads afterwards.
        Boolean[] restrict = {null};
        AdHandler.showGdprDialog(mGame.get(), needToRestrict -> restrict[0] = needToRestrict);
        tap("Accept");
        shadowOf(Looper.getMainLooper()).idle();
        // After Accept, the callback reports that no restriction is needed, and AdOptimizer stops
        // restricting data collection.
        assertFalse(restrict[0]);
        assertFalse(mAdOptimizer.GetRestrictDataCollection());
    }

    @Test
    public void aServerWithoutTheConfigGivesNoInitCallbackAndTheCachedConfigServesTheNextStart() throws Exception {
        // The first start loads and caches the demo config; the second start points at a folder
        // with no configs and still gets AdInitCallback from that cache.
        start("demo", CONFIGS);
        waitFor("AdInitCallback");
        stop();
        start("demo", "no-configs");
        waitFor("AdInitCallback");
        // uncached has no config anywhere, and halfbroken is served but cannot be fully parsed; in
        // both cases only the created message may reach the game.
        for (String app : new String[] {"uncached", "halfbroken"}) {
            File configs = Files.createTempDirectory("configs").toFile();
            // The last host serves a config whose extra parses but whose networks don't, and nothing is cached.
            Files.writeString(new File(configs, "halfbroken.android.json").toPath(),
                    "{\"extra\": {\"refresh_rate\": 30, \"ads_free_rate\": 0, \"optional\": \"{}\"}, \"networks\": 0}");
            // Sets the manager's static host index so that the next load goes to the last host.
            ReflectionHelpers.setStaticField(Class.forName("com.xi.adhandler.AdManager"), "sActiveServerIdx", 2);
            stop();
            start(app, configs.getPath());
            // Waits for the manager's own failure log, then idles the main looper so any late
            // callback would already have arrived.
            waitUntil("a failed load", () -> ShadowLog.getLogsForTag("XIAdManager").stream()
                    .anyMatch(l -> l.msg.equals("Failed to Load Config")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(sent("AdCreatedCallback()")), UnityPlayer.getMessages());
        }
    }

    @Test
    public void ingaStatsPostsItsBatchToTheUrlGivenToInit() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // A second local server stands in for the stats endpoint and queues each posted body.
        HttpServer inga = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        inga.createContext("/collect", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        inga.start();
        try {
            assertTrue(AdIngaStats.init("http://localhost:" + inga.getAddress().getPort() + "/collect", "app",
                    "af", "device", "android", "1.0", "user", "secret", 1, 1));
            start("demo", CONFIGS);
            waitFor("AdListener(0|1|");
            // Keeps the interstitial request more than a second after the banner's request.
            Thread.sleep(1100);
            mAdOptimizer.LoadFullScreenAd(1, 10000);
            // poll waits up to ten seconds; if it times out it returns null, and the parse then
            // fails the test.
            JSONObject batch = new JSONObject(posts.poll(10, TimeUnit.SECONDS));
            assertEquals("app", batch.getString("app_id"));
            JSONArray events = batch.getJSONArray("events");
            JSONObject first = events.getJSONObject(0);
            assertEquals("ad_request banner AdMob", first.getString("event_type") + " " + first.getString("ad_type")
                    + " " + first.getString("network_name"));
            // The signature is MD5 over app id, platform, version, the af value, device, event id,
            // event type, event time and secret, joined with no separators; this order differs
            // from the order of the init arguments.
            assertEquals(AdUtils.md5("appandroid1.0afdevice" + first.getString("event_id") + "ad_request"
                    + first.getLong("event_time") + "secret"), first.getString("signature"));
            JSONObject last = events.getJSONObject(events.length() - 1);
            // The last event is the interstitial request, so both requests arrived in one batch.
            assertEquals("ad_request interstitial", last.getString("event_type") + " " + last.getString("ad_type"));
        } finally {
            // Runs even when an assertion fails, so stats stay off and the endpoint closes before
            // any later test.
            AdIngaStats.enable(false);
            inga.stop(0);
        }
    }
}
