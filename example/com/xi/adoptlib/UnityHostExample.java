package com.xi.adoptlib;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;
import com.xi.adhandler.AdHandler;
import com.xi.adoptlib.mainactivity.MainActivityWrapper;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The Unity engine's part, under Robolectric: launches the game's activity, starts the config server, calls
 * AdOptimizer as the game's C# does, then loads, shows, clicks and closes each ad kind asked for and clicks the banner.
 * Options: -Dapp (demo), -Dconfigs (stubs/configserver/configs), -Dkinds (1,2,3,4), -Dqualifiers (the device's),
 * -DdisableBanner and -DdisableNetwork (a network id to disable before Init; none).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    static final String GAME_OBJECT = "AdsManager";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        ConfigServer server = new ConfigServer(new File(System.getProperty("configs", "stubs/configserver/configs")));
        try {
            ActivityController<MainActivityWrapper> game = launch();
            AdHandler.setConfigServerHost(server.getHost());
            AdOptimizer adOptimizer = new AdOptimizer(game.get());
            adOptimizer.SetPlatform(0);
            if (Integer.getInteger("disableBanner") != null) {
                adOptimizer.DisableBanner(Integer.getInteger("disableBanner"));
            }
            if (Integer.getInteger("disableNetwork") != null) {
                adOptimizer.DisableNetwork(Integer.getInteger("disableNetwork"));
            }
            adOptimizer.Init(System.getProperty("app", "demo"), 4, true, GAME_OBJECT);
            adOptimizer.InitDralatec("demo-key", "");
            waitFor("AdInitCallback");
            waitFor("AdListener(0|1|");
            System.out.println("The activity's view tree:");
            print(game.get().getWindow().getDecorView(), "  ");
            play(game, adOptimizer, System.getProperty("kinds", "1,2,3,4"));
        } finally {
            server.stop();
        }
    }

    /** Loads, shows, clicks and closes each full-screen kind in turn, then the player clicks the banner. */
    static void play(ActivityController<MainActivityWrapper> game, AdOptimizer adOptimizer, String kinds)
            throws InterruptedException {
        for (String kind : kinds.split(",")) {
            if (kind.isBlank()) {
                continue;
            }
            int k = Integer.parseInt(kind.trim());
            adOptimizer.LoadFullScreenAd(k, 10000);
            waitFor("AdListener(" + k + "|0|");
            adOptimizer.ShowFullScreenAd(k);
            waitFor("AdListener(" + k + "|1|");
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    v -> v.hasOnClickListeners() && !(v instanceof Button)).performClick();
            tap("Close");
            waitFor("AdListener(" + k + "|3|");
        }
        View banner = find(find(game.get().getWindow().getDecorView(),
                v -> v.getClass().getSimpleName().equals("AdLayout")), View::isClickable);
        Rect at = new Rect();
        banner.getGlobalVisibleRect(at);
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        game.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        game.windowFocusChanged(false);
        waitFor("AdListener(0|2|");
    }

    /** Starts the game's activity; the player answers "Later" to its rate dialog and the activity gets the focus. */
    static ActivityController<MainActivityWrapper> launch() {
        ActivityController<MainActivityWrapper> game = Robolectric.buildActivity(MainActivityWrapper.class).setup();
        tap("Later");
        return game.windowFocusChanged(true);
    }

    /** Runs the main looper until Unity has been sent a message starting with method(... */
    static void waitFor(String message) throws InterruptedException {
        String prefix = GAME_OBJECT + "." + message;
        waitUntil(message, () -> UnityPlayer.getMessages().stream().anyMatch(m -> m.startsWith(prefix)));
    }

    /** Runs the main looper until done; fails after 20 s. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Taps the button showing text on the latest dialog. */
    static void tap(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof Button && text.equals(((Button) v).getText().toString())).performClick();
    }

    /** The first view under view, view included, that matches. */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
