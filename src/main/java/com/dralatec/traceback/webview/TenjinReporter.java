package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public final class TenjinReporter implements ReportSender {
    private static long stringKey = 4273791760401529956L;

    private static char[] stringTable = {};

    private boolean hasReported = false;

    private boolean retryEnabled = true;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable retryRunnable;

    private ReporterPair fieldSearcher = new ReporterPair();

    @Override
    public final void dispatch(final Context context, final ReportCallback callback) {

        retryRunnable = new SafeRunnable() {
            @Override
            public final void safeRun() {
                TenjinSDK sdk = findSdk();

                SharedPreferences prefs = context.getSharedPreferences(decryptString('\u0000', 24, 231).intern(), Context.MODE_PRIVATE);

                String publisherId = null;

                if (prefs != null) {
                    publisherId = prefs.getString(decryptString('\u5569', 17, 214).intern(), null);
                }

                if (sdk != null && publisherId != null) {

                    Map<String, Long> longMap = findMapField(sdk, Long.class);
                    boolean didOptimize = longMap != null && longMap.containsKey(decryptString('\ud77c', 7, 255).intern());
                    if (!hasReported && didOptimize) {
                        LogUtils.LogDebug(decryptString('\u0000', 22, 0).intern(), decryptString('\u0000', 17, 262).intern());
                    }

                    hasReported |= didOptimize;

                    // Tenjin has finished its work once its AsyncTask is gone
                    if (hasReported && findAsyncTask(sdk) == null) {
                        LogUtils.LogDebug(decryptString('\u0000', 22, 0).intern(), decryptString('\u081d', 38, 22).intern());

                        new TenjinReporter$2(TenjinReporter.this, sdk, callback, publisherId).run();
                        return;
                    }
                }

                if (retryEnabled) {
                    mainHandler.postDelayed(retryRunnable, 5000);
                }
            }
        };


        mainHandler.post(retryRunnable);
    }

    final boolean hasCallbackField(TenjinSDK sdk) {
        try {
            FieldDefinition callbackField = FieldFinder.newDefinitionBuilder()
                    .setTypeToFind(Callback.class)
                    .build();

            Object value = fieldSearcher.getSender().findFieldByDefinition(TenjinSDK.class, callbackField).get(sdk);

            return value != null;

        } catch (Exception e) {
            TraceLogger.reportJson(decryptString('\u0000', 22, 0).intern(), decryptString('\u0000', 28, 60).intern(), decryptString('\u8bb7', 6, 88).intern(), e, null);

        }

        return false;
    }

    private TenjinSDK findSdk() {
        TenjinSDK sdk;
        try {
            FieldDefinition sdkField = FieldFinder.newDefinitionBuilder()
                    .setTypeToFind(TenjinSDK.class)
                    .build();

            sdk = (TenjinSDK) fieldSearcher.getSender().findFieldByDefinition(TenjinSDK.class, sdkField).get(null);

        } catch (Exception e) {
            TraceLogger.reportJson(decryptString('\u0000', 22, 0).intern(), decryptString('\u0000', 32, 108).intern(), decryptString('\u8bb7', 6, 88).intern(), e, null);

            retryEnabled = false;
            mainHandler = null;
            retryRunnable = null;

            return null;
        }

        return sdk;
    }

    /**
     * Search for a Property of type Map whose value type (the second type argument) is the given type.
     *
     * @param object  the object to find the property in
     * @param inner   the value type in the map (i.e. for Map<String, Long> - use Long)
     * @return the property
     */
    final <T> Map<String, T> findMapField(TenjinSDK object, Type inner) {
        try {
            FieldDefinition mapProp = FieldFinder.newDefinitionBuilder()
                    .setTypeToFind(Map.class)
                    .build();

            Iterator<Field> mapFields = fieldSearcher.getSender().findAllFieldsByDefinition(TenjinSDK.class, mapProp).iterator();

            while (mapFields.hasNext()) {
                Field field = mapFields.next();
                Type valueType = null;

                // Figure out if the map type is of the expected inner type
                if (field.getGenericType() instanceof ParameterizedType) {

                    ParameterizedType pType = (ParameterizedType) field.getGenericType();

                    if (pType.getActualTypeArguments().length > 1) {
                        valueType = pType.getActualTypeArguments()[1];
                    }
                }

                if (valueType.equals(inner)) {
                    //noinspection unchecked
                    return (Map<String, T>) field.get(object);
                }
            }

            return null;
        } catch (Exception e) {
            TraceLogger.reportJson(decryptString('\u0000', 22, 0).intern(), decryptString('\u0000', 22, 166).intern(), decryptString('\u8bb7', 6, 88).intern(), e, null);
        }

        return null;
    }

    private AsyncTask findAsyncTask(TenjinSDK sdk) {

        AsyncTask asyncTask;
        try {
            FieldDefinition asyncField = FieldFinder.newDefinitionBuilder()
                    .setTypeToFind(AsyncTask.class)
                    .build();

            asyncTask = (AsyncTask) fieldSearcher.getSender().findFieldByDefinition(TenjinSDK.class, asyncField).get(sdk);

        } catch (Exception e) {
            TraceLogger.reportJson(decryptString('\u0000', 22, 0).intern(), decryptString('\u0000', 29, 279).intern(), decryptString('\u8bb7', 6, 88).intern(), e, null);

            return null;
        }

        return asyncTask;
    }

    static String decryptString(char key, int length, int offset) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (int) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(result);
    }
}
