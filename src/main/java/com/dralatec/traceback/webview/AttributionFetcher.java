package com.dralatec.traceback.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.mopub.IndexMath;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class AttributionFetcher implements ReportSender {

    static int counterA = 0;
    static int counterB = 1;
    private static char[] keyTable = {};
    private static char keyChar = '\u0005';
    
    Handler mainHandler;
    Runnable retryTask;
    boolean retryEnabled = true;

    static String getAdid() {
        int step = counterA + 79;
        counterB = step % 128;
        int branch = step % 2 == 0 ? 52 : 60;
        try {
            switch (branch) {
                default: {
                    return Adjust.getAdid();
                }
                case 52: {
                    String adid = Adjust.getAdid();
                    // division by zero: this branch always ends in the catch below
                    int unused = 12 / 0;
                    return adid;
                }
            }
        }
        catch (Throwable th) {
            String tag = decodeString(22, (byte)27, "").intern();
            String message = decodeString(24, (byte)64, "").intern();
            LogUtils.LogError(tag, message, th);
            return null;
        }
    }

    public AttributionFetcher() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void dispatch(final Context context, final ReportCallback reportCallback) {
        final AttributionFetcher attributionFetcher = this;
        this.retryTask = new SafeRunnable() {

            @Override
            public final void safeRun() {
                try {
                    AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
                    if (attribution != null) {
                        if (attribution != null) {
                            MainThread2.runOnUiThread(new AttributionCallbackRunnable(attributionFetcher, reportCallback, attribution));
                        }
                        attributionFetcher.mainHandler = null;
                        attributionFetcher.retryTask = null;
                    } else {
                        // no attribution yet: try again later
                        synchronized (AttributionFetcher.class) {
                            if (attributionFetcher.retryEnabled) {
                                attributionFetcher.mainHandler.postDelayed(attributionFetcher.retryTask, 5000L);
                            }
                        }
                    }
                }
                catch (Throwable th) {
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(new MainThreadAttributionRunner(this, reportCallback));
        int step = counterA + 81;
        counterB = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 0: {
                int length = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
    }

    /** Maps the names of the object's declared fields to their values, for readable String fields. */
    static Map<String, String> toFieldMap(Object source) {
        Map<String, String> map = new HashMap<>();
        Field[] fields = source.getClass().getDeclaredFields();
        int length = fields.length;
        for (int index = 0; index < length; index++) {
            int step = counterB + 75;
            counterA = step % 128;
            Field field;
            switch (step % 2 != 0 ? 1 : 0) {
                case 0:
                    field = fields[index];
                    try {
                        if (field.get(source) == null) {
                            continue;
                        }
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                default:
                    field = fields[index];
                    try {
                        Object value = field.get(source);
                        ((Object) null).hashCode();
                        if (value != null) {
                            break;
                        }
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
            }
            int next = counterB + 115;
            counterA = next % 128;
            try {
                if (next % 2 != 0) {
                    map.put(field.getName(), (String) field.get(source));
                    int unused = 39 / 0;
                } else {
                    map.put(field.getName(), (String) field.get(source));
                }
            } catch (Exception e) {
            }
        }
        return map;
    }

    /** Decodes an encoded literal pairwise against the key table. */
    private static String decodeString(int length, byte offset, String encoded) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] table = keyTable;
        char gridSize = keyChar;
        char[] output = new char[length];
        switch (length % 2 != 0 ? '\u0000' : '\u0001') {
            case '\u0000': {
                int oddStep = counterB + 63;
                counterA = oddStep % 128;
                --length;
                output[length] = (char)(input[length] - offset);
            }
        }
        if (length > 1) {
            int step = counterB + 55;
            counterA = step % 128;
            int next = counterB + 65;
            counterA = next % 128;
            for (int pos = 0; pos < length; pos += 2) {
                char first = input[pos];
                char second = input[pos + 1];
                switch (first == second ? '\u0000' : '\u0001') {
                    case '\u0000': {
                        output[pos] = (char)(first - offset);
                        output[pos + 1] = (char)(second - offset);
                        break;
                    }
                    default: {
                        int firstRow = IndexMath.divide(first, gridSize);
                        int firstColumn = IndexMath.remainder(first, gridSize);
                        int secondRow = IndexMath.divide(second, gridSize);
                        int secondColumn = IndexMath.remainder(second, gridSize);
                        if (firstColumn == secondColumn) {
                            int columnStep = counterB + 59;
                            counterA = columnStep % 128;
                            int firstPrevRow = IndexMath.previousIndex(firstRow, gridSize);
                            int secondPrevRow = IndexMath.previousIndex(secondRow, gridSize);
                            int firstIndex = IndexMath.multiplyAdd(firstPrevRow, firstColumn, gridSize);
                            int secondIndex = IndexMath.multiplyAdd(secondPrevRow, secondColumn, gridSize);
                            output[pos] = table[firstIndex];
                            output[pos + 1] = table[secondIndex];
                            int columnNext = counterA + 41;
                            counterB = columnNext % 128;
                            break;
                        }
                        if (firstRow != secondRow) {
                            int firstIndex = IndexMath.multiplyAdd(firstRow, secondColumn, gridSize);
                            int secondIndex = IndexMath.multiplyAdd(secondRow, firstColumn, gridSize);
                            output[pos] = table[firstIndex];
                            output[pos + 1] = table[secondIndex];
                            int crossStep = counterB + 33;
                            counterA = crossStep % 128;
                            continue;
                        }
                        int firstPrevColumn = IndexMath.previousIndex(firstColumn, gridSize);
                        int secondPrevColumn = IndexMath.previousIndex(secondColumn, gridSize);
                        int firstIndex = IndexMath.multiplyAdd(firstRow, firstPrevColumn, gridSize);
                        int secondIndex = IndexMath.multiplyAdd(secondRow, secondPrevColumn, gridSize);
                        output[pos] = table[firstIndex];
                        output[pos + 1] = table[secondIndex];
                        continue;
                    }
                }
            }
        }
        return new String(output);
    }

}
