/*
 * Writes a built VendorConsent into the default SharedPreferences under the IAB keys and keeps its
 * consent string in memory for getConsentString. The JSON-loaded flag is a separate one-way
 * switch: only setJsonLoaded sets it, and nothing here clears it.
 */
package com.xi.ad.utils.gdpr;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the IAB consent in the default SharedPreferences under the IAB TCF v1 in-app keys.
 */
public final class GdprConsentSettings {
    private static final String SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    private static final String CONSENT_STRING = "IABConsent_ConsentString";
    private static final String PARSED_PURPOSE_CONSENTS = "IABConsent_ParsedPurposeConsents";
    private static final String PARSED_VENDOR_CONSENTS = "IABConsent_ParsedVendorConsents";
    private static final String CMP_PRESENT = "IABConsent_CMPPresent";

    /**
     * Both fields are volatile, so other threads see the latest write without locking.
     */
    private static volatile boolean sJsonLoaded = false;
    private static volatile String sConsentString;

    private GdprConsentSettings() {
    }

    public static String getConsentString() {
        return sConsentString;
    }

    public static boolean isJsonLoaded() {
        return sJsonLoaded;
    }

    public static void setJsonLoaded() {
        sJsonLoaded = true;
    }

    public static void saveIABConfig(Context context, boolean subjectToGdpr, int availablePurposes,
                                     VendorConsent consent) {
        StringBuilder purposes = new StringBuilder();
        // Purposes are 1-based: with availablePurposes 3 and purposes 1 and 3 allowed, the string
        // is "101".
        for (int i = 1; i <= availablePurposes; i++) {
            purposes.append(consent.isPurposeAllowed(i) ? '1' : '0');
        }
        StringBuilder vendors = new StringBuilder();
        // One character per vendor id up to the consent's max vendor id; with max 0 the string is
        // empty.
        for (int i = 1; i <= consent.getMaxVendorId(); i++) {
            vendors.append(consent.isVendorAllowed(i) ? '1' : '0');
        }
        // apply writes to disk in the background; the in-memory string below is set right away,
        // without waiting for the write. CMP_PRESENT is written as true on every save.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SUBJECT_TO_GDPR, subjectToGdpr ? "1" : "0")
                .putString(CONSENT_STRING, consent.getConsentString())
                .putString(PARSED_PURPOSE_CONSENTS, purposes.toString())
                .putString(PARSED_VENDOR_CONSENTS, vendors.toString())
                .putBoolean(CMP_PRESENT, true)
                .apply();
        sConsentString = consent.getConsentString();
    }
}
