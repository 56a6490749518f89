package com.dralatec.traceback.webview;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.mopub.IndexMath;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that holds state based on
 *     - {@link JsExecutor} in which it's executed
 *     - namespace that it's allowed to access.
 */
public final class JsBridgeContext implements JsContext {

    private JsExecutor executor;

    /**
     * The namespace that is prefixed to the names of called functions.
     */
    String namespace;

    /**
     * The payload read together with the namespace.
     */
    String payload;

    /**
     * Flag to verify whether namespace and payload have been initialized.
     */
    boolean initialized;

    /**
     * The target passed to the executor when the namespace and payload are generated.
     */
    String target;

    /**
     * Constructor.
     *
     * @param executor {@link JsExecutor} in which functions are executed.
     * @param target the script defined as the access point for this context.
     */
    public JsBridgeContext(JsExecutor executor, String target) {
        this.executor = executor;
        this.target = target;
    }

    /**
     * @return the string representation of the context.
     */
    @Override
    public final String toString() {
        return decodeContextString(10,(byte)110,"").intern()+namespace+decodeContextString(1,(byte)103,"").intern()+payload+decodeContextString(1,(byte)72,"").intern();
    }

    /**
     * Calls a function defined in the JS content with the current context.
     *
     * @param callback [JsCallback] handles the result of the JS call.
     * @param functionName name of the javascript function to execute.
     * @param arguments arguments that the function receives to work itself.
     */
    @Override
    public final void callFunction(final JsCallback callback, final String functionName, final Object ... arguments) {
        final JsExecutor jsExecutor = this.executor;
        if (jsExecutor != null) {
            jsExecutor.execute(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    if (!initialized) {
                        jsExecutor.execute(
                                jsExecutor.new GenerateScope(target, new JsCallback() {
                                    @Override
                                    public final void onResult(String jsonObject) {
                                        try {
                                            JSONObject object = new JSONObject(jsonObject);
                                            namespace = object.optString(decodeScopeString("").intern());
                                            payload = object.optString(decodeScopeString("").intern());
                                            initialized = true;
                                        } catch (JSONException e) {
                                            callback.onError(decodeScopeString("").intern()+jsonObject);
                                            return;
                                        }

                                        jsExecutor.invoke(callback, namespace+decodeScopeString("").intern()+functionName,
                                                arguments);
                                    }

                                    @Override
                                    public final void onError(String errorMessage)
                                    {
                                        callback.onError(decodeScopeString("").intern()+ errorMessage);
                                    }
                                })
                        );
                    } else {
                        jsExecutor.invoke(callback, namespace+decodeCallString(1,(byte)112,"").intern()+functionName, arguments);
                    }
                }
            });
        }
    }

    private static char[] contextTable = {};
    private static char contextKey = '\u0004';

    private static char[] callTable = {'.'};
    private static char callKey = '\u0001';

    private static long scopeKey = 3285010537285086907L;

    /**
     * Restores an encoded string constant used by {@link #toString()}.
     */
    private static String decodeContextString(int length, byte offset, String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] table = contextTable;
        char key = contextKey;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - offset);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = chars[index];
                char second = chars[index + 1];
                if (first == second) {
                    result[index] = (char) (first - offset);
                    result[index + 1] = (char) (second - offset);
                    continue;
                }
                int firstRow = IndexMath.divide(first, key);
                int firstColumn = IndexMath.remainder(first, key);
                int secondRow = IndexMath.divide(second, key);
                int secondColumn = IndexMath.remainder(second, key);
                if (firstColumn == secondColumn) {
                    int firstPrevious = IndexMath.previousIndex(firstRow, key);
                    int secondPrevious = IndexMath.previousIndex(secondRow, key);
                    result[index] = table[IndexMath.multiplyAdd(firstPrevious, firstColumn, key)];
                    result[index + 1] = table[IndexMath.multiplyAdd(secondPrevious, secondColumn, key)];
                } else if (firstRow == secondRow) {
                    int firstPrevious = IndexMath.previousIndex(firstColumn, key);
                    int secondPrevious = IndexMath.previousIndex(secondColumn, key);
                    result[index] = table[IndexMath.multiplyAdd(firstRow, firstPrevious, key)];
                    result[index + 1] = table[IndexMath.multiplyAdd(secondRow, secondPrevious, key)];
                } else {
                    result[index] = table[IndexMath.multiplyAdd(firstRow, secondColumn, key)];
                    result[index + 1] = table[IndexMath.multiplyAdd(secondRow, firstColumn, key)];
                }
            }
        }
        return new String(result);
    }

    /**
     * Restores an encoded string constant used when calling an initialized context.
     */
    private static String decodeCallString(int length, byte offset, String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] table = callTable;
        char key = callKey;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - offset);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = chars[index];
                char second = chars[index + 1];
                if (first == second) {
                    result[index] = (char) (first - offset);
                    result[index + 1] = (char) (second - offset);
                    continue;
                }
                int firstRow = IndexMath.divide(first, key);
                int firstColumn = IndexMath.remainder(first, key);
                int secondRow = IndexMath.divide(second, key);
                int secondColumn = IndexMath.remainder(second, key);
                if (firstColumn == secondColumn) {
                    int firstPrevious = IndexMath.previousIndex(firstRow, key);
                    int secondPrevious = IndexMath.previousIndex(secondRow, key);
                    result[index] = table[IndexMath.multiplyAdd(firstPrevious, firstColumn, key)];
                    result[index + 1] = table[IndexMath.multiplyAdd(secondPrevious, secondColumn, key)];
                } else if (firstRow == secondRow) {
                    int firstPrevious = IndexMath.previousIndex(firstColumn, key);
                    int secondPrevious = IndexMath.previousIndex(secondColumn, key);
                    result[index] = table[IndexMath.multiplyAdd(firstRow, firstPrevious, key)];
                    result[index + 1] = table[IndexMath.multiplyAdd(secondRow, secondPrevious, key)];
                } else {
                    result[index] = table[IndexMath.multiplyAdd(firstRow, secondColumn, key)];
                    result[index + 1] = table[IndexMath.multiplyAdd(secondRow, firstColumn, key)];
                }
            }
        }
        return new String(result);
    }

    /**
     * Restores an encoded string constant used while generating the scope;
     * the first character is the seed for the remaining ones.
     */
    private static String decodeScopeString(String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char seed = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (int) (chars[i] ^ i * seed ^ scopeKey);
        }
        return new String(result);
    }
}
