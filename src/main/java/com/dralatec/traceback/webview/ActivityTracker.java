package com.dralatec.traceback.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActivityTracker {

    private static int stateA = 0;
    private static int stateB = 1;
    private static int cipherKey = 152;

    private static ActivityTracker instance = null;

    boolean changingConfigurations = false;

    private Set<ActivityLifecycleListener> listeners = new HashSet<ActivityLifecycleListener>();

    private ActivityTracker() {
    }

    public abstract void initialize(Application application, Activity activity);

    public abstract Activity getActivity();

    public synchronized static ActivityTracker getInstance() {
        ActivityTracker result = null;
        switch (instance != null ? 1 : 0) {
            default:
                int next = stateB + 65;
                stateA = next % 128;
                if (next % 2 != 0) {
                }
                ActivityTracker tracker;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tracker = new LifecycleTracker();
                } else {
                    tracker = new FallbackTracker();
                    LogUtils.LogDebug(decodeString("", 37, 24, false, 248).intern(),
                            decodeString("", 41, 9, true, 250).intern());
                }
                instance = tracker;
            case 1:
                result = instance;
                int next2 = stateA + 87;
                stateB = next2 % 128;
                switch (next2 % 2 != 0 ? 1 : 0) {
                    case 0:
                        ((ActivityTracker) null).hashCode();
                    default:
                        break;
                }
                break;
        }
        return result;
    }

    public synchronized final void addListener(ActivityLifecycleListener listener) {
        int next = stateB + 9;
        stateA = next % 128;
        if (next % 2 != 0) {
        }
        listeners.add(listener);
        int next2 = stateB + 69;
        stateA = next2 % 128;
        if (next2 % 2 != 0) {
        }
    }

    public synchronized final void removeListener(ActivityLifecycleListener listener) {
        int next = stateA + 85;
        stateB = next % 128;
        switch (next % 2 == 0 ? 42 : 49) {
            case 49:
                listeners.remove(listener);
                break;
            default:
                listeners.remove(listener);
                int length = ((Object[]) null).length;
                break;
        }
    }

    protected synchronized final List<ActivityLifecycleListener> getListeners() {
        List<ActivityLifecycleListener> arrayList = new ArrayList<ActivityLifecycleListener>(listeners);
        int next = stateB + 57;
        stateA = next % 128;
        switch (next % 2 != 0 ? 15 : 53) {
            case 15:
                int length = ((Object[]) null).length;
            default:
                return arrayList;
        }
    }

    // Shifts each char, then optionally rotates and reverses the result.
    private static String decodeString(String string, int n, int n2, boolean bl, int n3) {
        String string2;
        int n4 = 0;
        int n5 = stateA + 13;
        stateB = n5 % 128;
        if (n5 % 2 == 0) {
            ((ActivityTracker) null).hashCode();
        }
        char[] cArray = null;
        if (string != null) {
            cArray = string.toCharArray();
            int n6 = stateA + 45;
            stateB = n6 % 128;
            if (n6 % 2 == 0) {
            }
        }
        char[] cArray2 = new char[n];
        for (int i = 0; i < n; ++i) {
            cArray2[i] = (char) (cArray[i] + n3);
            cArray2[i] = (char) (cArray2[i] - cipherKey);
            int next = stateB + 53;
            stateA = next % 128;
            switch (next % 2 != 0 ? 5 : 95) {
                case 5:
                    continue;
            }
        }
        if (n2 > 0) {
            char[] rotated = new char[n];
            System.arraycopy(cArray2, 0, rotated, 0, n);
            System.arraycopy(rotated, 0, cArray2, n - n2, n2);
            System.arraycopy(rotated, n2, cArray2, 0, n - n2);
        }
        if (bl) {
            int next = stateA + 35;
            stateB = next % 128;
            if (next % 2 == 0) {
            }
            char[] reversed = new char[n];
            while (n4 < n) {
                reversed[n4] = cArray2[n - n4 - 1];
                n4++;
            }
            int next2 = stateA + 61;
            stateB = next2 % 128;
            if (next2 % 2 == 0) {
            }
            string2 = new String(reversed);
        } else {
            string2 = new String(cArray2);
        }
        return string2;
    }

    static final class FallbackTracker extends ActivityTracker {
        private Context appContext;

        private FallbackTracker() {
        }

        @Override
        public final synchronized void initialize(Application application, Activity activity) {
            if (application != null) {
                appContext = application.getApplicationContext();
            } else if (activity != null) {
                appContext = activity.getApplicationContext();
            }
        }

        @Override
        public final Activity getActivity() {
            return null;
        }
    }

    @TargetApi(14)
    static final class LifecycleTracker extends ActivityTracker implements
            Application.ActivityLifecycleCallbacks {
        private static int stateA3 = 0;
        private static int stateB3 = 1;
        private static long cipherKey2 = 242037161744634787L;
        private static char[] cipherData = "".toCharArray();
        private WeakReference<Application> application;

        private WeakReference<Activity> currentActivity;

        private Map<Activity, Boolean> activityStates = new WeakHashMap<Activity, Boolean>();

        private LifecycleTracker() {
        }

        @Override
        public final synchronized void initialize(Application application, Activity activity) {
            if (this.application == null) {
                this.application = new WeakReference<Application>(application);
                if (activity != null) {
                    currentActivity = new WeakReference<Activity>(activity);
                    DeviceInfo.updateDisplayInfo(activity);
                    synchronized (this) {
                        activityStates.put(activity, true);
                    }
                }
                application.registerActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public final Activity getActivity() {
            Activity activity = null;
            switch (currentActivity != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    int next = stateB3 + 43;
                    stateA3 = next % 128;
                    if (next % 2 != 0) {
                    }
                    activity = currentActivity.get();
                    int n2 = stateA3 + 25;
                    stateB3 = n2 % 128;
                    switch (n2 % 2 == 0 ? 51 : 27) {
                        case 27:
                            break;
                        default:
                            ((LifecycleTracker) null).hashCode();
                            break;
                    }
                    break;
            }
            return activity;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u9b61', 18, 123).intern() + activity);

            try {
                synchronized (ActivityTracker.class) {
                    if (currentActivity == null) {
                        currentActivity = new WeakReference<Activity>(activity);
                        DeviceInfo.updateDisplayInfo(activity);
                        ActivityTracker.class.notifyAll();
                    }
                }
                for (ActivityLifecycleListener tracker : getListeners()) {
                    tracker.onActivityCreated(activity, bundle);
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 26, 141).intern(), exception, false);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 18, 167).intern() + activity);

            try {
                if (currentActivity == null) {
                    currentActivity = new WeakReference<Activity>(activity);
                    DeviceInfo.updateDisplayInfo(activity);
                }
                synchronized (this) {
                    activityStates.put(activity, true);
                }
                for (ActivityLifecycleListener tracker : getListeners()) {
                    tracker.onActivityStarted(activity);
                }

                if (!activity.getLocalClassName().equals(decodeChars('\u5354', 43, 185).intern())) {
                    synchronized (this) {
                        if (activityStates.size() == 1 && !changingConfigurations) {
                            notifyAppReturnedToForeground(activity);
                            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u4ef9', 17, 228).intern());
                        } else {
                            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 16, 245).intern());
                        }
                    }
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 26, 261).intern(), exception, false);
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u80e2', 18, 37).intern() + activity);

            try {
                currentActivity = new WeakReference<Activity>(activity);
                DeviceInfo.updateDisplayInfo(activity);

                Iterator<ActivityLifecycleListener> iterator = getListeners().iterator();
                int n = stateA3 + 121;
                stateB3 = n % 128;
                while (true) {
                    switch (iterator.hasNext() ? 72 : 78) {
                        case 78:
                            break;
                        default:
                            iterator.next().onActivityResumed(activity);
                            continue;
                    }
                    break;
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 26, 55).intern(), exception, false);
                return;
            }
            int next = stateA3 + 105;
            stateB3 = next % 128;
            switch (next % 2 == 0 ? 35 : 6) {
                case 35:
                    int length = ((Object[]) null).length;
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\uf091', 17, 81).intern() + activity);

            try {
                Iterator<ActivityLifecycleListener> iterator = getListeners().iterator();
                while (true) {
                    switch (iterator.hasNext() ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            int n = stateA3 + 115;
                            stateB3 = n % 128;
                            iterator.next().onActivityPaused(activity);
                            int n2 = stateB3 + 53;
                            stateA3 = n2 % 128;
                            continue;
                    }
                    break;
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\ue152', 25, 98).intern(), exception, false);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            int n;
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\ud7c4', 18, 287).intern() + activity);

            try {
                for (ActivityLifecycleListener tracker : getListeners()) {
                    tracker.onActivityStopped(activity);
                }
                changingConfigurations = activity.isChangingConfigurations();
                n = -1;
                synchronized (this) {
                    // the excluded activity leaves the map too, but without a notification
                    if (activityStates.remove(activity) != null && !activity.getLocalClassName().equals(decodeChars('\u5354', 43, 185).intern())) {
                        n = activityStates.size();
                    }
                }
                if (n >= 0) {
                    if (n == 0 && !changingConfigurations) {
                        notifyAppSentToBackground(activity);
                        LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 17, 305).intern());
                    } else {
                        LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 16, 245).intern());
                    }
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u2e28', 26, 322).intern(), exception, false);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 28, 348).intern() + activity);

            try {
                Iterator<ActivityLifecycleListener> iterator = getListeners().iterator();
                while (iterator.hasNext()) {
                    int next = stateA3 + 99;
                    stateB3 = next % 128;
                    switch (next % 2 == 0 ? 98 : 4) {
                        case 4:
                            iterator.next().onActivitySaveInstanceState(activity, bundle);
                            break;
                        default:
                            iterator.next().onActivitySaveInstanceState(activity, bundle);
                            ((LifecycleTracker) null).hashCode();
                            break;
                    }
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u0000', 36, 376).intern(), exception, false);
                return;
            }
            int after = stateA3 + 45;
            stateB3 = after % 128;
            switch (after % 2 == 0 ? 32 : 99) {
                case 32:
                    int length = ((Object[]) null).length;
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decodeChars('\u0000', 37, 0).intern(), decodeChars('\ue88d', 20, 412).intern() + activity);

            try {
                Iterator<ActivityLifecycleListener> iterator = getListeners().iterator();
                int start = stateB3 + 89;
                stateA3 = start % 128;
                while (true) {
                    int n;
                    switch (iterator.hasNext() ? 91 : 8) {
                        case 91:
                            n = stateB3 + 61;
                            stateA3 = n % 128;
                            iterator.next().onActivityDestroyed(activity);
                            continue;
                        default:
                            n = stateA3 + 39;
                            stateB3 = n % 128;
                            break;
                    }
                    break;
                }
            } catch (Exception exception) {
                TraceLogger.logError(decodeChars('\u0000', 37, 0).intern(), decodeChars('\u2636', 28, 432).intern(), exception, false);
            }
        }

        private void notifyAppSentToBackground(Activity activity) {
            int next = stateA3 + 27;
            stateB3 = next % 128;
            if (next % 2 == 0) {
            }
            Iterator<ActivityLifecycleListener> iterator = getListeners().iterator();
            int n = stateB3 + 89;
            stateA3 = n % 128;
            switch (n % 2 != 0 ? '\u0014' : '\n') {
                default:
            }
            while (true) {
                switch (iterator.hasNext() ? 88 : 83) {
                    default:
                        iterator.next().onAppSentToBackground(activity);
                        int n2 = stateB3 + 105;
                        stateA3 = n2 % 128;
                        if (n2 % 2 != 0) {
                        }
                        break;
                    case 83:
                        return;
                }
            }
        }

        private void notifyAppReturnedToForeground(Activity activity) {
            int next;
            Iterator<ActivityLifecycleListener> iterator2;
            next = stateB3 + 89;
            stateA3 = next % 128;
            switch (next % 2 != 0 ? 58 : 51) {
                case 58:
                    iterator2 = getListeners().iterator();
                    int quotient = 56 / 0;
                    break;
                default:
                    iterator2 = getListeners().iterator();
                    break;
            }
            while (true) {
                switch (iterator2.hasNext() ? 1 : 0) {
                    default:
                        return;
                    case 1:
                        next = stateA3 + 49;
                        stateB3 = next % 128;
                        switch (next % 2 == 0 ? 92 : 58) {
                            case 58:
                                iterator2.next().onAppReturnedToForeground(activity);
                                continue;
                            default:
                                iterator2.next().onAppReturnedToForeground(activity);
                                int length = ((Object[]) null).length;
                                continue;
                        }
                }
            }
        }

        // XORs the stored chars with the key and the given char.
        private static String decodeChars(char c, int n, int n2) {
            int n3 = stateA3 + 29;
            stateB3 = n3 % 128;
            char[] cArray = n3 % 2 == 0 ? new char[n] : new char[n];
            int i = 0;
            while (true) {
                switch (i < n ? 0 : 1) {
                    case 0:
                        int next = stateA3 + 37;
                        stateB3 = next % 128;
                        switch (next % 2 != 0 ? 17 : 97) {
                            default:
                                cArray[i] = (char) (cipherData[n2 >> i] % (i / cipherKey2) + c);
                                i += 121;
                                continue;
                            case 17:
                                cArray[i] = (char) (cipherData[i + n2] ^ i * cipherKey2 ^ c);
                                ++i;
                                continue;
                        }
                    default:
                        return new String(cArray);
                }
            }
        }

    }

}
