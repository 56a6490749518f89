package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.TenjinSDK;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class TenjinReporter$2 extends SafeRunnable {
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

    TenjinReporter$2(TenjinReporter tenjinReporter, TenjinSDK sdk, ReportCallback callback, String str) {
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
                    Thread thread = new Thread(new TenjinReporter$1(owner, map, callback, tag));
                    thread.start();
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
                    MainThread2.runOnUiThread(new TenjinReporter$3(owner, callback, params, tag));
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
