package com.dralatec.traceback.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the container-manager of connectors data.
 * This class handles the complete life cycle of each connector, as well as it
 * holds the {@link IAgent} that will be open for the connectors to communicate with it.
 *
 * In particular, this class is in charge of initializing, shutting down and
 * synchronizing connectors with what the config declares.
 */
public final class ConnectorManager {

    private static long decodeKey = 3702607702784165319L;
    private static char[] decodeTable;

    static {
        try {
            char[] table = new char[590];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 590);
            decodeTable = table;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private boolean started = false;  // true when the Traceback has been started
    RemoteConfig config;
    private List<IConnector> connectors = new ArrayList<IConnector>();
    IAgent agent;

    List<String> connectorNames = new ArrayList<String>();
    Map<String, String> connectorKeys = new HashMap<String, String>();

    public ConnectorManager(Context context, RemoteConfig config, PageValueLoader pageValueLoader,
                            EventTracker2 eventTracker2) {
        this.config = config;
        agent = new AgentImpl(context, pageValueLoader, eventTracker2, config);
        agent.getAdEventSender().addExpander(new ManagerEventExpander(this));
    }

    /**
     * Passes the given config to every loaded connector on the connector handler.
     *
     * @param connectorConfig Config to hand to the connectors
     */
    public void setConfig(final SessionIdHolder connectorConfig) {
        agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
                    connector.setConfig(connectorConfig);
                }
            }
        });
    }

    /**
     * Start the connector manager: loads and initializes the connectors
     * and keeps them in sync with the config.
     *
     * @param context Context
     * @param runnable Runnable to call when start is done
     */
    public synchronized void start(Context context, Runnable runnable) {
        if (!started) {
            new Handler(Looper.getMainLooper()).post(new StartTask(this, context, runnable));
            started = true;
        } else {
            MainThread2.runOnUiThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Add an event listener.
     * @param adListener {@link AdListener} to add
     */
    public void addAdListener(AdListener adListener) {
        agent.getAdEventSender().setListener(adListener);
    }

    /**
     * @return The {@link AdEventHandler} which serve the
     * {@link IAgent}.
     */
    public AdEventHandler getAdEventSender() {
        return agent.getAdEventSender();
    }

    /**
     * Terminate the {@link ConnectorManager}. This includes all the connectors
     * currently alive, and the agent.
     */
    public synchronized void shutdown() {
        agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
                    connector.shutdown();
                }
                getConnectors().clear();
                connectors = null;
            }
        });
        agent.shutdown();
    }

    /**
     * Builds the data of all loaded connectors into a {@link JSONObject}.
     *
     * @return A {@link JSONObject} representation of the connectors data.
     */
    public JSONObject buildConnectorsInfo() {
        JSONObject params = new JSONObject();
        JSONObject connectorsInfo = new JSONObject();
        try {
            for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
                JSONObject connectorInfo = new JSONObject();
                connectorInfo.put(EventKeys.connectorVersion, connector.getConnectorVersion());
                connectorInfo.put(EventKeys.sdkVersion, connector.getSdkVersion());
                connectorsInfo.put(connector.getConnectorName(), connectorInfo);
            }
            params.put(decode('\u262c', 4, 0).intern(), connectorsInfo);
        } catch (JSONException e) {
            LogUtils.LogError(TAG,
                    decode('\uf44c', 28, 27).intern(), e);
        }
        return params;
    }

    /**
     * @return The list of the currently loaded connectors.
     */
    final synchronized List<IConnector> getConnectors() {
        return connectors;
    }

    /**
     * Resolve connectors' keys from names.
     * @param connectorNames List of connectors' names
     * @return List of connectors' keys
     */
    List resolveKeys(List<String> connectorNames) {
        List<String> connectorKeys = new ArrayList<String>();
        for (String connectorName : connectorNames) {
            String connectorKey = this.connectorKeys.get(connectorName);
            if (connectorKey != null) {
                connectorKeys.add(connectorKey);
            }
        }

        return connectorKeys;
    }

    /**
     * Loads the connectors of the given keys into the {@link ConnectorManager}.
     * For each connector:
     *    1. Load through Reflection.
     *    2. Skip it for a special SDK version or when it is blocked.
     *    3. Check SDK and agent version compatibility.
     *    4. Initialize.
     *
     * @param context A regular {@link Context} object
     * @param blockedConnectorNames List of names of blocked connectors
     * @param keysToLoad List of keys of the connectors to load
     * @param callback A {@link Runnable} to call when loading is done
     */
    @SuppressWarnings("unchecked")
    void loadConnectors(final Context context, List blockedConnectorNames, List<String> keysToLoad,
                        final Runnable callback) {

        for (String connectorKey : new ArrayList<String>(keysToLoad)) {
            String packageName = DralatecTraceback.class.getPackage().getName();
            final String classString = packageName + decode('\0', 14, 55).intern() +
                    connectorKey.toLowerCase() + decode('\0', 10, 69).intern() + connectorKey;

            LogUtils.LogDebug(TAG, decode('\uc29e', 23, 79).intern() + classString);
            try {
                @SuppressWarnings("rawtypes")
                Class connectorClass = Class.forName(classString);
                IConnector connector;
                Constructor constructor = connectorClass
                        .getConstructor(new Class[]{Context.class, IAgent.class});
                connector = (IConnector) constructor.newInstance(context, agent);

                // Keep a record of the keys of the connectors
                connectorKeys.put(connector.getConnectorName(), connectorKey);

                boolean connectorEnabled = true;

                // Validate connector version and traceback version to check compatibility
                String sdkVersion = connector.getSdkVersion();

                if (decode('\u59fb', 8, 102).intern().equals(sdkVersion)) {
                    LogUtils.LogDebug(TAG, connector.getConnectorDisplayName() + decode('\0', 22, 110).intern());
                    connectorEnabled = false;
                } else if (blockedConnectorNames.contains(connector.getConnectorName())) {
                    LogUtils.LogDebug(TAG, connector.getConnectorDisplayName() + decode('\0', 39, 132).intern());
                    connectorEnabled = false;
                } else if (!decode('\uaba7', 7, 563).intern().equals(sdkVersion)  // an exact match skips the range check
                        && (TextUtils.isEmpty(sdkVersion)
                        || TraceUtils.compareVersions(sdkVersion, connector.getMinSdkVersion()) < 0
                        || TraceUtils.compareVersions(sdkVersion, connector.getMaxSdkVersion()) > 0)) {
                    TraceUtils.showMessageDialog(
                            context,
                            decode('\0', 5, 392).intern()
                                    + connectorKey
                                    + decode('\uce59', 36, 397).intern()
                                    + connectorKey
                                    + decode('\u6b2d', 40, 433).intern());

                    TraceLogger
                            .logErrorDetailed(
                                    TAG,
                                    connectorKey
                                            + decode('\u487c', 13, 473).intern()
                                            + connector.getSdkVersion()
                                            + decode('\uf494', 28, 486).intern()
                                            + connector
                                            .getConnectorDisplayName()
                                            + decode('\0', 19, 257).intern()
                                            + connector
                                            .getConnectorVersion(), null, true, true);

                    LogUtils.ExtLogError(TAG,
                            decode('\u036a', 16, 345).intern()
                                    + connectorKey + decode('\0', 31, 361).intern());
                    connectorEnabled = false;
                }

                if (connectorEnabled) {
                    if (TraceUtils.compareVersions(decode('\0', 5, 339).intern(), connector.getMinAgentVersion()) >= 0) {
                        agent.getConnectorHandler().post(new ConnectorInitTask(this, connector));
                        getConnectors().add(connector);
                    } else {
                        TraceUtils.showMessageDialog(context, decode('\u3839', 12, 171).intern() + connectorKey
                                + decode('\u8d3f', 74, 183).intern());
                        TraceLogger.logErrorDetailed(
                                TAG,
                                connectorKey + decode('\0', 19, 257).intern()
                                        + connector.getConnectorVersion()
                                        + decode('\u6002', 34, 276).intern() + connector.getMinAgentVersion()
                                        + decode('\0', 29, 310).intern() + decode('\0', 5, 339).intern()
                                        + decode('\0', 1, 344).intern(), null, true, true);
                        LogUtils.ExtLogError(TAG,
                                decode('\u036a', 16, 345).intern() + connectorKey + decode('\0', 31, 361).intern());
                    }
                }

            } catch (ClassNotFoundException cnfe) {
                LogUtils.LogDebug(TAG, decode('\0', 10, 514).intern() + classString + decode('\0', 10, 524).intern());
            } catch (Throwable e) {
                TraceLogger.logErrorDetailed(TAG, decode('\0', 29, 534).intern() + classString, e, true, true);
            }
        }

        callback.run();
    }

    /**
     * Removes given list of connectors by name
     */
    void removeConnectorsByName(List<String> connectorNames) {
        List<IConnector> removeList = new ArrayList<IConnector>();
        for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
            if (connectorNames.contains(connector.getConnectorName()))
                removeList.add(connector);
        }
        for (IConnector connector : removeList) {
            LogUtils.LogDebug(TAG, decode('\0', 10, 570).intern() + connector.getConnectorDisplayName() + decode('\u77ae', 10, 580).intern());
            agent.getConnectorHandler().post(new ConnectorShutdownTask(this, connector));
            getConnectors().remove(connector);
        }
    }

    // Reads length masked chars from the table, starting at offset
    static String decode(char mask, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String TAG = decode('\ud6b2', 23, 4).intern();
}
