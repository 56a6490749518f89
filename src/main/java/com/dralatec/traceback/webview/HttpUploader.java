/*
 * Sends JSON uploads and plain fetches over HttpURLConnection and wraps each reply in a Response.
 * post stamps the JSON with a timestamp, signs its text, splices the signature in before the
 * closing brace, optionally gzips the bytes, writes them, then reads the reply through readBody;
 * get only reads. Every literal method, header and log message is rebuilt at run time by decode
 * from the shared encodedChars table and cipherKey. Both public calls log and return null on any
 * failure, which bodyOf tolerates.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class HttpUploader {
    private static long cipherKey = 4565980799944234661L;
    private static char[] encodedChars = {};

    public static Response post(JSONObject jsonObject, String apiUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl).openConnection();
            connection.setRequestMethod(decode('\udad5', 4, 95).intern());
            connection.setRequestProperty(decode('\0', 12, 99).intern(), decode('\u301e', 31, 111).intern());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            long currentTimeMillis = TraceUtils.currentTimeMillis();
            // The timestamp is added before toString, so it is part of the text that gets signed;
            // this also changes the caller's JSONObject.
            jsonObject.put(decode('\u0c40', 2, 167).intern(), currentTimeMillis);
            String jsonStr = jsonObject.toString();
            String computeSignature = TraceUtils.computeSignature(jsonStr);
            // drop the closing brace so the signature can be appended inside the object
            String substring = jsonStr.substring(0, jsonStr.lastIndexOf(125));
            // The body is the original text minus its last brace, then a decoded separator, the
            // signature and a decoded suffix.
            String body = substring + decode('\0', 7, 169).intern() + computeSignature
                    + decode('\u840b', 2, 176).intern();
            byte[] bodyBytes = body.getBytes(decode('\u082f', 5, 70).intern());
            // larger bodies are sent compressed
            if (body.length() > 256) {
                // The threshold counts chars, not bytes: a 300-char body is compressed and the
                // matching header is set, while a 256-char body is sent as is.
                connection.setRequestProperty(decode('\u387f', 16, 75).intern(), decode('\0', 4, 91).intern());
                bodyBytes = gzip(bodyBytes);
            }
            DataOutputStream outputStream = null;
            try {
                connection.connect();
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(bodyBytes);
                outputStream.flush();
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            try {
                // Reaching here means the write succeeded, so outputStream is never null at this
                // point.
                outputStream.close();
            } catch (Exception ignored) {
            }
            // The body is read before the status; for error statuses getInputStream throws, so
            // readBody logs and the Response carries a null body with the real code.
            String readBody = readBody(connection);
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            if (responseCode >= 400) {
                connection.disconnect();
            }
            return new Response(readBody, responseCode, responseMessage);
        } catch (Exception e) {
            LogUtils.LogError(decode('\ud6ca', 15, 0).intern(), decode('\0', 28, 15).intern() + e.getLocalizedMessage(), e);
            // Any failure, including a bad URL or gzip's RuntimeException, ends here with null, so
            // callers must check for it or use bodyOf.
            return null;
        }
    }

    public static Response get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // No timeouts or body are set here; readBody's getInputStream opens the connection
            // implicitly.
            connection.setRequestMethod(decode('\ubd89', 3, 142).intern());
            String readBody = readBody(connection);
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            if (responseCode >= 400) {
                connection.disconnect();
            }
            return new Response(readBody, responseCode, responseMessage);
        } catch (Exception e) {
            LogUtils.LogError(decode('\ud6ca', 15, 0).intern(), decode('\u277e', 27, 43).intern() + e.getLocalizedMessage(), e);
            return null;
        }
    }

    private static String readBody(HttpURLConnection connection) {
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                // lines are joined with '\r'
                if (buffer.length() > 0) {
                    buffer.append('\r');
                }
                buffer.append(readLine);
            }
            // Example: a reply of "a\nb\n" yields "a\rb", since readLine strips terminators and
            // the trailing one adds no line.
            return buffer.toString();
        } catch (Exception e) {
            LogUtils.LogError(decode('\ud6ca', 15, 0).intern(), decode('\udaab', 22, 145).intern(), e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static byte[] gzip(byte[] data) {
        OutputStream stream = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
            stream = gzipStream;
            gzipStream.write(data);
            gzipStream.flush();
            // Closing before toByteArray writes the gzip trailer; without it the returned bytes
            // would be incomplete.
            gzipStream.close();
            return byteStream.toByteArray();
        } catch (Exception e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            // Checked failures become unchecked, so post's outer catch turns them into a null
            // result.
            throw new RuntimeException(e);
        } catch (Throwable t) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
    }

    public static String bodyOf(Response response) {
        return response == null ? null : response.getBody();
    }

    /**
     * Each output char is encodedChars[offset + i] XOR (i * cipherKey) XOR key, truncated to 16
     * bits; for i = 0 the middle term is zero, so the first char depends on key alone. offset +
     * length must stay within encodedChars.
     */
    private static String decode(char key, int length, int offset) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ i * cipherKey ^ key);
        }
        return new String(result);
    }
}
