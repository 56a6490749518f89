package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.mopub.IndexMath;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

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

                        new ReportRunnable(TenjinReporter.this, sdk, callback, publisherId).run();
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

    private static final class QueryRunnable extends SafeRunnable {
        private static char[] alphabet = {};
        private static char gridSize = '\u0005';

        private ReportCallback callback;
        private String tag;
        private Map params;
        private TenjinReporter owner;

        QueryRunnable(TenjinReporter tenjinReporter, Map params, ReportCallback callback, String publisherId) {
            owner = tenjinReporter;

            this.params = params;
            this.callback = callback;
            this.tag = publisherId;
        }

        @Override
        public final void safeRun() throws Exception {
            String url = decipherString(32, (byte) 125, "").intern();
            StringBuilder sb = new StringBuilder();

            /*
             * Composing the params to be sent to URL
             */
            if (params != null) {
                Iterator<String> keysItr = params.keySet().iterator();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = (String) params.get(key);
                    if (sb.length() > 0) {
                        sb.append(TenjinReporter.decryptString('\u0000', 1, 106).intern());
                    }
                    sb.append(Uri.encode(key));
                    sb.append(TenjinReporter.decryptString('\u0000', 1, 107).intern());
                    sb.append(Uri.encode(value));
                }
            }
            String params = sb.toString();
            url = url + params;
            Response response = HttpUploader.get(url);
            if (response != null &&
                    response.getStatus().getCode() >= 200 &&
                    response.getStatus().getCode() <= 299) {
                JSONObject jsonData = new JSONObject(response.getBody());
                Map jsonMap = JsonUtils.toStringMap(jsonData);

                String publisher = (String) jsonMap.get(TenjinReporter.decryptString('\uf305', 10, 156).intern());
                boolean organic = !TenjinReporter.decryptString('\u0000', 7, 207).intern().equals(publisher);
                jsonMap.put(TenjinReporter.decryptString('\u657b', 19, 188).intern(), String.valueOf(organic));
                MainThread2.runOnUiThread(new ResultDeliveryRunnable(owner, callback, jsonMap, tag));
            }
        }

        private static String decipherString(int length, byte shift, String encrypted) {
            char[] input = encrypted != null ? encrypted.toCharArray() : null;
            char[] table = alphabet;
            char size = gridSize;
            char[] output = new char[length];
            // an odd trailing character is only shifted
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (input[length] - shift);
            }
            if (length > 1) {
                for (int i = 0; i < length; i += 2) {
                    char first = input[i];
                    char second = input[i + 1];
                    if (first == second) {
                        output[i] = (char) (first - shift);
                        output[i + 1] = (char) (second - shift);
                        continue;
                    }
                    int firstRow = IndexMath.divide(first, size);
                    int firstColumn = IndexMath.remainder(first, size);
                    int secondRow = IndexMath.divide(second, size);
                    int secondColumn = IndexMath.remainder(second, size);
                    if (firstColumn == secondColumn) {
                        int nextFirstRow = IndexMath.previousIndex(firstRow, size);
                        int nextSecondRow = IndexMath.previousIndex(secondRow, size);
                        output[i] = table[IndexMath.multiplyAdd(nextFirstRow, firstColumn, size)];
                        output[i + 1] = table[IndexMath.multiplyAdd(nextSecondRow, secondColumn, size)];
                    } else if (firstRow == secondRow) {
                        int nextFirstColumn = IndexMath.previousIndex(firstColumn, size);
                        int nextSecondColumn = IndexMath.previousIndex(secondColumn, size);
                        output[i] = table[IndexMath.multiplyAdd(firstRow, nextFirstColumn, size)];
                        output[i + 1] = table[IndexMath.multiplyAdd(secondRow, nextSecondColumn, size)];
                    } else {
                        output[i] = table[IndexMath.multiplyAdd(firstRow, secondColumn, size)];
                        output[i + 1] = table[IndexMath.multiplyAdd(secondRow, firstColumn, size)];
                    }
                }
            }
            return new String(output);
        }
    }

    private static final class ReportRunnable extends SafeRunnable {
        private static char[] encodedChars = {};
        private static char[] messageTable = {};
        private static boolean decodeFromBytes = true;
        private static boolean decodeFromChars = true;
        private static int messageShift = 182;

        private int retriesLeft = 2;
        final TenjinSDK sdk;
        final ReportCallback callback;
        final String tag;
        final TenjinReporter owner;

        ReportRunnable(TenjinReporter tenjinReporter, TenjinSDK sdk, ReportCallback callback, String str) {
            owner = tenjinReporter;

            this.sdk = sdk;
            this.callback = callback;
            this.tag = str;
        }

        @Override
        public final void safeRun() throws Exception {
            Map<String, Long> longMap = owner.findMapField(sdk, Long.class);

            boolean didOptimize = longMap != null && longMap.containsKey(TenjinReporter.decryptString('\uce64', 16, 140).intern());

            if (!didOptimize) {

                if (!owner.hasCallbackField(sdk)) {
                    if (retriesLeft > 0) {
                        LogUtils.LogDebug(decodeString(true, new int[]{}, "").intern(), decodeString(false, new int[]{}, "").intern());
                        retriesLeft -= 1;
                        owner.mainHandler.postDelayed(this, 15000);
                        return;
                    }

                    // if tried enough times and Tenjin processing is done, report what data is available
                    LogUtils.LogDebug(decodeString(true, new int[]{}, "").intern(), decodeString(false, new int[]{}, "").intern());

                    Method[] methods = TenjinSDK.class.getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        method.setAccessible(true);
                        if (!(method.getReturnType().equals(Map.class) &&
                                method.getParameterTypes().length == 0)) {
                            continue;
                        }

                        Map<String, String> map;
                        map = (Map) method.invoke(sdk);
                        map.put(TenjinReporter.decryptString('\u0000', 7, 94).intern(), FieldFinder.findStringFieldOfObject(sdk, TenjinReporter.decryptString('\u2833', 5, 101).intern()));
                        new Thread(new QueryRunnable(owner, map, callback, tag)).start();
                    }
                    return;
                }
            }

            LogUtils.LogDebug(decodeString(true, new int[]{}, "").intern(), decodeString(false, new int[]{}, "").intern());

            new SafeRunnable() {

                @Override
                public final void safeRun() throws UnsupportedEncodingException {
                    HashMap<String, String> params = new HashMap<>(owner.findMapField(sdk, String.class));

                    if (!params.isEmpty() && params.containsKey(TenjinReporter.decryptString('\uf305', 10, 156).intern())) {
                        LogUtils.LogDebug(decodeMessage(null, null, "", 127).intern(), decodeMessage(null, null, "", 127).intern());
                        String str;
                        str = params.get(TenjinReporter.decryptString('\uf305', 10, 156).intern());

                        boolean organic = !TenjinReporter.decryptString('\u0000', 7, 207).intern().equals(str);
                        params.put(TenjinReporter.decryptString('\u657b', 19, 188).intern(), String.valueOf(organic));
                        MainThread2.runOnUiThread(new ResultDeliveryRunnable(owner, callback, params, tag));
                        return;
                    }

                    owner.mainHandler.postDelayed(this, 5000);
                }
            }.run();
        }

        private static String decodeMessage(int[] codes, String chars, String bytes, int offset) throws UnsupportedEncodingException {
            byte[] byteData = bytes != null ? bytes.getBytes("") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            char[] table = messageTable;
            int shift = messageShift;
            if (decodeFromBytes) {
                int length = byteData.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[byteData[length - 1 - i] + offset] - shift);
                }
                return new String(result);
            }
            if (!decodeFromChars) {
                int length = codes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }
            int length = charData.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[charData[length - 1 - i] - offset] - shift);
            }
            return new String(result);
        }

        private static String decodeString(boolean reverse, int[] params, String bits) throws UnsupportedEncodingException {
            byte[] bitBytes = bits != null ? bits.getBytes("") : null;
            int offset = params[0];
            int length = params[1];
            int subtrahend = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(encodedChars, offset, chars, 0, length);
            if (bitBytes != null) {
                char[] decoded = new char[length];
                char previous = 0;
                for (int i = 0; i < length; i++) {
                    if (bitBytes[i] == 1) {
                        decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
                chars = decoded;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = chars[length - i - 1];
                }
            } else {
                result = chars;
            }
            if (subtrahend > 0) {
                for (int i = 0; i < length; i++) {
                    result[i] -= params[2];
                }
            }
            return new String(result);
        }
    }

    private static final class ResultDeliveryRunnable extends SafeRunnable {
        private static char[] isoTable = {'\u019d', '\u0193'};
        private static boolean decodeFromBytes = true;
        private static boolean decodeFromChars = true;
        private static int isoShift = 297;

        private String tag;
        private TenjinReporter owner;
        private ReportCallback callback;
        private Map params;

        ResultDeliveryRunnable(TenjinReporter owner, ReportCallback callback, Map params, String tag) {
            this.owner = owner;
            this.callback = callback;
            this.params = params;
            this.tag = tag;
        }

        @Override
        public final void safeRun() throws Exception {
            // Send data to registered callback function
            callback.onResult(decodeIso(null, null, "", 127).intern(), params, tag);
        }

        private static String decodeIso(int[] codes, String chars, String bytes, int offset) throws UnsupportedEncodingException {
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            char[] table = isoTable;
            int shift = isoShift;
            if (decodeFromBytes) {
                int length = byteData.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[byteData[length - 1 - i] + offset] - shift);
                }
                return new String(result);
            }
            if (!decodeFromChars) {
                int length = codes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }
            int length = charData.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[charData[length - 1 - i] - offset] - shift);
            }
            return new String(result);
        }
    }
}
