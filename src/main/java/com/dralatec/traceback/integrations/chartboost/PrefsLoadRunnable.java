/*
 * Fills the connector's adUrl when it is unset. The value is first read from a shared preferences
 * file. If that gives nothing, it asks the agent for the first string on the mediation class and
 * logs the outcome.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.SharedPreferences;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

final class PrefsLoadRunnable extends SafeRunnable {

    private static long xorKey = 6257573941579695966L;
    private static char[] encodedChars = {};

    private ChartboostConnectorListener connector;

    PrefsLoadRunnable(ChartboostConnectorListener connector) {
        this.connector = connector;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        // A value that is already known is kept, so repeated runs do nothing.
        if (this.connector.adUrl != null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = this.connector.getContext().getSharedPreferences(decodeString(0, 7, '\u2cd9').intern(), 0);
        this.connector.adUrl = sharedPreferences.getString(decodeString(7, 5, '\u752a').intern(), null);
        if (this.connector.adUrl == null) {
            // If the class is not found, adUrl stays null and nothing is logged.
            Class<?> sdkClass = this.connector.findMediationClass();
            if (sdkClass != null) {
                this.connector.adUrl = this.connector.getAgent().getFirstString(sdkClass, decodeString(12, 15, '\u1d85').intern());
                LogUtils.LogDebug(decodeString(27, 27, '\0').intern(), decodeString(54, 17, '\0').intern() + this.connector.adUrl);
            }
        }
    }

    /**
     * Decodes an obfuscated string by XOR-ing a slice of the character table with a
     * position-dependent key and the given char.
     */
    private static String decodeString(int offset, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * xorKey is computed as a long and XORed before the cast, which keeps only the low
            // 16 bits.
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }
}
