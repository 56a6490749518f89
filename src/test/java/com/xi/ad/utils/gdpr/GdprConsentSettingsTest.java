/*
 * Builds one vendor consent, saves it through GdprConsentSettings, and checks both the IAB keys
 * written to the default shared preferences and the raw bits of the encoded consent string. The
 * bits helper reads fixed-width fields from the decoded bytes so each builder value can be found
 * at its position.
 */
package com.xi.ad.utils.gdpr;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GdprConsentSettingsTest {

    @Test
    public void savedConsentStringComesBackWithItsParsedConsents() {
        Context context = RuntimeEnvironment.getApplication();
        // Purposes 1 and 3 give the purpose string 1010, one character per purpose from 1. Vendors
        // 2 and 10 with a maximum of 10 give 0100000001.
        VendorConsent consent = new VendorConsent.Builder().withVersion(1)
                .withConsentRecordCreatedOn(new Date(1500000000000L))
                .withConsentRecordLastUpdatedOn(new Date(1500000000000L))
                .withCmpID(0)
                .withCmpVersion(1)
                .withConsentScreenID(1)
                .withConsentLanguage("en")
                .withVendorListVersion(8)
                .withAllowedPurposes(Arrays.asList(1, 3))
                .withMaxVendorId(10)
                .withVendorEncodingType(0)
                .withDefaultConsent(true)
                .withBitField(Arrays.asList(2, 10))
                .build();

        GdprConsentSettings.saveIABConfig(context, true, 4, consent);

        String saved = GdprConsentSettings.getConsentString();
        assertEquals(consent.getConsentString(), saved);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(saved, prefs.getString("IABConsent_ConsentString", null));
        assertEquals("1010", prefs.getString("IABConsent_ParsedPurposeConsents", null));
        assertEquals("0100000001", prefs.getString("IABConsent_ParsedVendorConsents", null));
        // Passing true for the subject flag is stored as the string 1.
        assertEquals("1", prefs.getString("IABConsent_SubjectToGDPR", null));

        // The string uses the URL-safe Base64 alphabet, so it is decoded with URL_SAFE.
        byte[] bytes = Base64.decode(saved, Base64.URL_SAFE);
        assertEquals(1, bits(bytes, 0, 6));
        // 1500000000000 ms divided by 100 is 15000000000, so the 36-bit field holds the time in
        // tenths of a second.
        assertEquals(15000000000L, bits(bytes, 6, 36));
        // The field at bit 114 holds the second letter of "en" as its offset from 'a': 'n' - 'a'
        // is 13.
        assertEquals('n' - 'a', bits(bytes, 114, 6));
        assertEquals(8, bits(bytes, 120, 12));
        // In the 24-bit purpose field, bits 1 and 3 counted from the left are set, for purposes 1
        // and 3.
        assertEquals(0b101000000000000000000000L, bits(bytes, 132, 24));
        assertEquals(10, bits(bytes, 156, 16));
        // The first of these 11 bits is the encoding type 0, and the next ten are vendors 1 to 10,
        // with 2 and 10 set.
        assertEquals(0b00100000001L, bits(bytes, 172, 11));
    }

    /**
     * Reads length bits from bit from onward, high bit first. Bit i is in byte i / 8, at 7 - i % 8
     * places above the low end, so bit 0 is the top bit of byte 0 and bits 0 to 5 are the top six
     * bits of byte 0; a length up to 63 fits in the long.
     */
    private static long bits(byte[] bytes, int from, int length) {
        long value = 0;
        for (int i = from; i < from + length; i++) {
            // A negative byte is sign-extended by the shift, but the & 1 keeps only the one wanted
            // bit, so the extension never reaches value.
            value = value << 1 | (bytes[i / 8] >> (7 - i % 8) & 1);
        }
        return value;
    }
}
