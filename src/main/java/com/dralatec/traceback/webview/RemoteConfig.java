package com.dralatec.traceback.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote runtime configuration manager that fetches settings from the server, caches them
 * and notifies registered callbacks once they are loaded. Provides access to refresh
 * intervals and other configured values.
 */
public final class RemoteConfig extends EventWrapper {
    private boolean enabledFlag;
    static int sequenceA = 0;
    static int sequenceB = 1;
    private final int cacheTtlMillis;
    private final int timeoutMillis;
    private final int refreshMillis;
    private final boolean enabled = true;
    private final boolean debugEnabled = false;
    private final double defaultRate = 5.0;
    private DeviceInfoCollector storage;
    private boolean loaded;
    private StringTable2 urlProvider;
    private DataLoader requester;
    KeevaStore store;
    Handler mainHandler;
    private FlagConfig deviceSettings;
    private SessionConfig userSettings;
    private List<ResultCallback> observers;
    private List<ResultCallback> pendingObservers;
    private ServerConfig adSettings;

    /**
     * Returns whether the manager is enabled.
     *
     * @return true if enabled, false otherwise
     */
    public final boolean isEnabled() {
        int n = sequenceB + 119;
        sequenceA = n % 128;
        boolean n2 = n % 2 != 0;
        boolean enabled = enabledFlag;
        sequenceB = (sequenceA + 7) % 128;
        return enabled;
    }

    /**
     * Constructor for RemoteConfig.
     *
     * @param context Application context
     * @param networkClient Network client for HTTP requests
     * @param baseUrl UrlProvider for building endpoint URLs
     */
    public RemoteConfig(Context context, DataLoader networkClient, StringTable2 baseUrl, SessionStore storageProvider, boolean enabled) {
        this.cacheTtlMillis = (int) TimeUnit.HOURS.toMillis(24);
        this.timeoutMillis = (int) TimeUnit.SECONDS.toMillis(5);
        this.refreshMillis = (int) TimeUnit.HOURS.toMillis(12);
        this.store = new KeevaStore(context, decryptString(28, 0, '\u8231').intern(), decryptString(20, 28, '\u0000').intern());
        this.requester = networkClient;
        this.loaded = false;
        this.enabledFlag = enabled;
        this.urlProvider = baseUrl;
        this.storage = new DeviceInfoCollector(context, storageProvider);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.init(loadCachedJson(), new RemoteConfig2());
        this.observers = new ArrayList<>();
        this.pendingObservers = new ArrayList<>();
    }

    /**
     * Initializes the remote configuration from cached payload.
     *
     * @param payload JSON payload
     * @param appInfoProvider Application info collector
     */
    private synchronized void init(JSONObject payload, RemoteConfig2 appInfoProvider) {
        this.deviceSettings = new FlagConfig(appInfoProvider);
        this.adSettings = new ServerConfig(appInfoProvider);
        this.userSettings = new SessionConfig(appInfoProvider);
        this.setPayload(payload);
        this.setTarget(appInfoProvider);
        sequenceA = (sequenceB + 105) % 128;
    }

    /**
     * Builds a complete TraceSettings object.
     *
     * @return Built TraceSettings
     */
    public final synchronized TraceSettings buildSnapshot() {
        FlagConfig payload = this.deviceSettings;
        TraceSettings settings = new TraceSettings()
                .setKeywords(payload.getTextSettings().getKeywords())
                .setThreshold(payload.getTextSettings().getThreshold())
                .setEntries(payload.getTextSettings().getEntries())
                .setBatchSize(payload.getTextSettings().getBatchSize())
                .setKeywords(payload.getKeywords())
                .setVerbose(payload.isVerbose());
        sequenceB = (sequenceA + 115) % 128;
        return settings;
    }

    /**
     * Builds a request from the server settings.
     *
     * @param flag Flag passed on to the request builder
     * @return Built ServerConfig2
     */
    public final synchronized ServerConfig2 getAdSettings(boolean flag) {
        sequenceA = (sequenceB + 11) % 128;
        boolean n = sequenceA % 2 != 0;
        ServerConfig2 request = this.adSettings.buildRequest(flag);
        if (n) {
            int quotient = 15 / 0;
        }
        return request;
    }

    public final synchronized Identity getUserInfo() {
        sequenceB = (sequenceA + 63) % 128;
        boolean z2 = sequenceB % 2 == 0;
        Identity request = this.userSettings.toRequest();
        if (z2) {
            int quotient = 5 / 0;
        }
        sequenceB = (sequenceA + 109) % 128;
        return request;
    }

    @Override
    public final synchronized void setPayload(JSONObject payload) {
        sequenceB = (sequenceA + 119) % 128;
        boolean n = sequenceB % 2 == 0;
        super.setPayload(payload);
        this.deviceSettings.setPayload(payload);
        this.adSettings.setPayload(payload);
        this.userSettings.setPayload(payload);
        sequenceA = (sequenceB + 103) % 128;
        if (sequenceA % 2 != 0) {
            int quotient = 51 / 0;
        }
    }

    public final synchronized void setLoaded(boolean loaded) {
        sequenceA = (sequenceB + 73) % 128;
        boolean z2 = sequenceA % 2 != 0;
        this.loaded = loaded;
        if (z2) {
            int length = ((Object[]) null).length;
        }
        sequenceA = (sequenceB + 107) % 128;
    }

    public final synchronized boolean isLoaded() {
        sequenceA = (sequenceB + 39) % 128;
        boolean n = sequenceA % 2 != 0;
        boolean loaded = this.loaded;
        if (n) {
            int length = ((Object[]) null).length;
        }
        return loaded;
    }

    /**
     * Loads through the target and passes this configuration to the listener afterwards.
     *
     * @param statsLogger Value passed on to the target
     * @param listener Callback to notify on completion
     */
    public final void dispatchEvent(StatsLogger statsLogger, final ResultCallback listener) {
        final RemoteConfig self = this;
        this.getTarget().loadConfig(statsLogger, new SafeRunnable() {
            @Override
            public final void safeRun() {
                listener.onResult(self);
            }
        });
        sequenceB = (sequenceA + 45) % 128;
    }

    /**
     * Loads cached configuration JSON from storage.
     *
     * @return Cached JSONObject or empty object
     */
    private JSONObject loadCachedJson() {
        sequenceB = (sequenceA + 1) % 128;
        boolean z2 = sequenceB % 2 == 0;
        String payload = this.store.getNonEncryptedValue(decryptString(13, 48, '\u0000').intern());
        if (payload != null) {
            try {
                return new JSONObject(payload);
            } catch (JSONException ignored) {
            }
        }
        JSONObject jsonObject = new JSONObject();
        sequenceA = (sequenceB + 97) % 128;
        if (sequenceA % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return jsonObject;
    }

    /**
     * Fetches the configuration from the network.
     */
    public final void fetchRemote() {
        this.setLoaded(false);
        this.requester.loadByKey(this.urlProvider.combine(decryptString(6, 61, '\u0000').intern()), new RemoteConfigCallback(this));
        sequenceA = (sequenceB + 83) % 128;
        if (sequenceA % 2 != 0) {
            int quotient = 37 / 0;
        }
    }

    /**
     * Notifies all observers that the configuration has been loaded.
     */
    final synchronized void notifyObservers() {
        sequenceA = (sequenceB + 63) % 128;
        boolean n = sequenceA % 2 != 0;
        if (this.mainHandler != null) {
            final RemoteConfig self = this;
            this.mainHandler.post(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    self.setLoaded(true);
                    for (ResultCallback observer : self.observers) {
                        observer.onResult(self);
                    }
                    self.observers.clear();
                    for (ResultCallback pending : self.pendingObservers) {
                        pending.onResult(self);
                    }
                }
            });
        }
        sequenceB = (sequenceA + 101) % 128;
    }

    /**
     * Registers an observer for configuration load events.
     *
     * @param listener Result callback to invoke when loaded
     * @param immediate Whether the callback stays registered for every later load
     */
    public final synchronized void registerObserver(final ResultCallback listener, final boolean immediate) {
        sequenceA = (sequenceB + 57) % 128;
        boolean n = sequenceA % 2 != 0;
        if (this.mainHandler != null) {
            final RemoteConfig self = this;
            this.mainHandler.post(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    if (immediate) {
                        self.pendingObservers.add(listener);
                    }
                    if (self.isLoaded()) {
                        listener.onResult(self);
                    } else if (!immediate) {
                        self.observers.add(listener);
                    }
                }
            });
            sequenceA = (sequenceB + 31) % 128;
        }
    }

    /**
     * Returns the verbose flag from the configuration.
     *
     * @return the configured flag, false by default
     */
    public final boolean isVerbose() {
        sequenceA = (sequenceB + 93) % 128;
        switch (sequenceA % 2 != 0 ? 62 : 53) {
            case 53:
                boolean b = false;
                boolean optBoolean = this.getPayload().optBoolean(decryptString(3, 67, '\u0000').intern(), b);
                return optBoolean;
        }
        boolean b = false;
        boolean optBoolean = this.getPayload().optBoolean(decryptString(4, 101, '\u0000').intern(), b);
        return optBoolean;
    }

    /**
     * Returns the configured rate.
     *
     * @return Rate value, 5.0 by default
     */
    public final double getRate() {
        sequenceB = (sequenceA + 31) % 128;
        switch (sequenceB % 2 == 0 ? 0 : 1) {
            case 0:
                double optDouble = this.getPayload().optDouble(decryptString(2, 71, '\ubff6').intern(), this.defaultRate);
                return optDouble;
        }
        double optDouble = this.getPayload().optDouble(decryptString(3, 70, '\ubff6').intern(), this.defaultRate);
        return optDouble;
    }

    /**
     * Returns whether tracking is enabled.
     *
     * @return true if tracking enabled, false otherwise
     */
    public final boolean isTrackingEnabled() {
        sequenceA = (sequenceB + 71) % 128;
        boolean b = sequenceA % 2 == 0;
        boolean optBoolean = this.getPayload().optBoolean(decryptString(3, 73, '\u5b44').intern(), true);
        sequenceB = (sequenceA + 17) % 128;
        return optBoolean;
    }

    /**
     * Returns the configured interval in milliseconds.
     *
     * @return Interval in milliseconds, 24 hours by default
     */
    public final int getCacheTtl() {
        sequenceA = (sequenceB + 23) % 128;
        switch (sequenceA % 2 == 0 ? 1 : 0) {
            case 0:
                int optInt = this.getPayload().optInt(decryptString(5, 11, '\u793b').intern(), this.cacheTtlMillis);
                sequenceA = (sequenceB + 57) % 128;
                return optInt;
        }
        int optInt = this.getPayload().optInt(decryptString(3, 76, '\u793b').intern(), this.cacheTtlMillis);
        sequenceA = (sequenceB + 57) % 128;
        return optInt;
    }

    /**
     * Returns the delay before retrying a failed fetch.
     *
     * @return Delay in milliseconds, 5 seconds by default
     */
    public final int getTimeout() {
        sequenceA = (sequenceB + 107) % 128;
        switch (sequenceA % 2 != 0 ? 1 : 0) {
            case 0:
                int optInt = this.getPayload().optInt(decryptString(3, 79, '\u328b').intern(), this.timeoutMillis);
                sequenceA = (sequenceB + 9) % 128;
                if (sequenceA % 2 != 0) {
                    int n = 50 / 0;
                }
                return optInt;
        }
        int optInt = this.getPayload().optInt(decryptString(4, 107, '\u328b').intern(), this.timeoutMillis);
        sequenceA = (sequenceB + 9) % 128;
        if (sequenceA % 2 != 0) {
            int n = 50 / 0;
        }
        return optInt;
    }

    /**
     * Returns the refresh interval in milliseconds.
     *
     * @return Refresh interval in milliseconds
     */
    public final int getRefreshInterval() {
        sequenceB = (sequenceA + 65) % 128;
        switch (sequenceB % 2 == 0 ? 34 : 73) {
            case 73:
                int optInt = this.getPayload().optInt(decryptString(3, 82, '\u0000').intern(), this.refreshMillis);
                sequenceA = (sequenceB + 7) % 128;
                if (sequenceA % 2 != 0) {
                    int n = 73 / 0;
                }
                return optInt;
        }
        int optInt = this.getPayload().optInt(decryptString(5, 6, '\u0000').intern(), this.refreshMillis);
        sequenceA = (sequenceB + 7) % 128;
        if (sequenceA % 2 != 0) {
            int n = 73 / 0;
        }
        return optInt;
    }

    /**
     * Builds a list of string configurations.
     *
     * @return List of configured strings
     */
    public final List<String> getStringList() {
        ArrayList<String> stringList = new ArrayList<>();
        JSONArray jsonArray = this.getPayload().optJSONArray(decryptString(3, 85, '\u0000').intern());
        switch (jsonArray != null ? 0 : 1) {
            case 0:
                int i = 0;
                while (i < jsonArray.length()) {
                    sequenceB = (sequenceA + 45) % 128;
                    switch (sequenceB % 2 == 0 ? 0 : 1) {
                        default:
                            stringList.add(jsonArray.optString(i));
                            i += 11;
                            break;
                        case 1:
                            stringList.add(jsonArray.optString(i));
                            i++;
                            break;
                    }
                }
                break;
        }
        sequenceA = (sequenceB + 81) % 128;
        boolean b2 = sequenceA % 2 != 0;
        return stringList;
    }

    private static long seedKey = 7094145708578452411L;
    private static char[] keyChars = new char['\u0000'];

    private static String decryptString(int length, int offset, char mask) {
        sequenceA = (sequenceB + 107) % 128;
        boolean b = sequenceA % 2 != 0;
        char[] chars = new char[length];
        sequenceB = (sequenceA + 61) % 128;
        int i = 0;
        while (true) {
            switch (i < length ? 0 : 1) {
                case 1:
                    String s = new String(chars);
                    sequenceA = (sequenceB + 109) % 128;
                    b = sequenceA % 2 != 0;
                    return s;
            }
            chars[i] = (char) (keyChars[offset + i] ^ (long) i * seedKey ^ mask);
            ++i;
        }
    }
}
