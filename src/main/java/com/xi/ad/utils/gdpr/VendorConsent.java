/*
 * Builds and holds an IAB TCF v1 vendor consent. The Builder collects the header fields, the
 * allowed purposes and the vendor ids that have consent. build packs these high bit first into a
 * bit string, turns it into bytes and then web-safe base64, and wraps the result with the purpose
 * and vendor sets. A VendorConsent only answers lookups by id and reports its string and max
 * vendor id; nothing here parses a string back.
 */
package com.xi.ad.utils.gdpr;

import android.util.Base64;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * An IAB TCF v1 vendor consent: its consent string and the consents it holds.
 */
public class VendorConsent {
    private final String mConsentString;
    /**
     * These sets are the builder's own, not copies; later with... calls give the builder new sets,
     * so they leave an already built consent unchanged.
     */
    private final Set<Integer> mAllowedPurposes;
    private final Set<Integer> mAllowedVendors;
    private final int mMaxVendorId;

    private VendorConsent(String consentString, Set<Integer> allowedPurposes, Set<Integer> allowedVendors,
                          int maxVendorId) {
        mConsentString = consentString;
        mAllowedPurposes = allowedPurposes;
        mAllowedVendors = allowedVendors;
        mMaxVendorId = maxVendorId;
    }

    public String getConsentString() {
        return mConsentString;
    }

    public int getMaxVendorId() {
        return mMaxVendorId;
    }

    public boolean isPurposeAllowed(int purposeId) {
        return mAllowedPurposes.contains(purposeId);
    }

    public boolean isVendorAllowed(int vendorId) {
        return mAllowedVendors.contains(vendorId);
    }

    public static class Builder {
        private int mVersion;
        /**
         * Both dates default to the time the builder is created.
         */
        private Date mConsentRecordCreatedOn = new Date();
        private Date mConsentRecordLastUpdatedOn = new Date();
        private int mCmpId;
        private int mCmpVersion;
        private int mConsentScreenId;
        /**
         * Only the first two characters are read, after lowercasing; a language shorter than two
         * characters makes build throw.
         */
        private String mConsentLanguage = "en";
        private int mVendorListVersion;
        /**
         * Empty by default, so a builder left untouched allows no purposes and no vendors.
         */
        private Set<Integer> mAllowedPurposes = Collections.emptySet();
        private int mMaxVendorId;
        private int mVendorEncodingType;
        private boolean mDefaultConsent;
        private Set<Integer> mBitField = Collections.emptySet();

        public Builder withVersion(int version) {
            mVersion = version;
            return this;
        }

        public Builder withConsentRecordCreatedOn(Date date) {
            mConsentRecordCreatedOn = date;
            return this;
        }

        public Builder withConsentRecordLastUpdatedOn(Date date) {
            mConsentRecordLastUpdatedOn = date;
            return this;
        }

        public Builder withCmpID(int cmpId) {
            mCmpId = cmpId;
            return this;
        }

        public Builder withCmpVersion(int cmpVersion) {
            mCmpVersion = cmpVersion;
            return this;
        }

        public Builder withConsentScreenID(int consentScreenId) {
            mConsentScreenId = consentScreenId;
            return this;
        }

        public Builder withConsentLanguage(String language) {
            mConsentLanguage = language;
            return this;
        }

        public Builder withVendorListVersion(int vendorListVersion) {
            mVendorListVersion = vendorListVersion;
            return this;
        }

        public Builder withAllowedPurposes(List<Integer> purposeIds) {
            mAllowedPurposes = new HashSet<>(purposeIds);
            return this;
        }

        public Builder withMaxVendorId(int maxVendorId) {
            mMaxVendorId = maxVendorId;
            return this;
        }

        /** 0 writes the vendors as a bit field, 1 as ranges of the vendors whose consent differs from the default. */
        public Builder withVendorEncodingType(int vendorEncodingType) {
            mVendorEncodingType = vendorEncodingType;
            return this;
        }

        public Builder withDefaultConsent(boolean defaultConsent) {
            mDefaultConsent = defaultConsent;
            return this;
        }

        /** The ids of the vendors that have consent. */
        public Builder withBitField(List<Integer> vendorIds) {
            mBitField = new HashSet<>(vendorIds);
            return this;
        }

        /**
         * Encodes the TCF v1 bit layout (version 6, created 36, last updated 36 in deciseconds, CMP id 12,
         * CMP version 12, screen 6, language 2x6, vendor list version 12, purposes 24, max vendor id 16, encoding 1,
         * then the vendors) in web-safe base64 without padding.
         */
        public VendorConsent build() {
            StringBuilder bits = new StringBuilder();
            append(bits, mVersion, 6);
            // Milliseconds divided by 100 give deciseconds, e.g. 1,000 ms becomes 10.
            append(bits, mConsentRecordCreatedOn.getTime() / 100, 36);
            append(bits, mConsentRecordLastUpdatedOn.getTime() / 100, 36);
            append(bits, mCmpId, 12);
            append(bits, mCmpVersion, 12);
            append(bits, mConsentScreenId, 6);
            String language = mConsentLanguage.toLowerCase(Locale.ROOT);
            // Letters map from 'a' to 0..25, so "en" gives 4 and 13; append keeps only the low 6
            // bits of any other value.
            append(bits, language.charAt(0) - 'a', 6);
            append(bits, language.charAt(1) - 'a', 6);
            append(bits, mVendorListVersion, 12);
            // Only purpose ids 1..24 are written, each in its own bit in order; higher ids are
            // dropped.
            for (int i = 1; i <= 24; i++) {
                bits.append(mAllowedPurposes.contains(i) ? '1' : '0');
            }
            append(bits, mMaxVendorId, 16);
            append(bits, mVendorEncodingType, 1);
            if (mVendorEncodingType == 0) {
                // Bit field: one bit per vendor id from 1 to maxVendorId.
                for (int i = 1; i <= mMaxVendorId; i++) {
                    bits.append(mBitField.contains(i) ? '1' : '0');
                }
            } else {
                StringBuilder entries = new StringBuilder();
                int count = 0;
                for (int i = 1; i <= mMaxVendorId; i++) {
                    // Vendors that match the default need no entry; only runs of vendors that
                    // differ from it are written.
                    if (mBitField.contains(i) == mDefaultConsent) {
                        continue;
                    }
                    int end = i;
                    // Extends the run while the next id also differs from the default, stopping at
                    // maxVendorId.
                    while (end < mMaxVendorId && mBitField.contains(end + 1) != mDefaultConsent) {
                        end++;
                    }
                    // Example: with default false, maxVendorId 5 and consent for 2, 3 and 5, this
                    // writes a range entry 1+2+3 (33 bits) and a single entry 0+5 (17 bits), so
                    // count is 2.
                    append(entries, end > i ? 1 : 0, 1);
                    append(entries, i, 16);
                    if (end > i) {
                        append(entries, end, 16);
                    }
                    count++;
                    // Jumping to end lets the loop's i++ resume at the first id after the run.
                    i = end;
                }
                // The default bit and the count go before the entries, though the entries were
                // built first.
                append(bits, mDefaultConsent ? 1 : 0, 1);
                append(bits, count, 12);
                bits.append(entries);
            }
            // Rounds up to whole bytes, and trailing pad bits stay 0. Bit i lands in byte i/8
            // counting from the high end: bit 0 is 0x80 of byte 0, and bit 9 is 0x40 of byte 1.
            byte[] bytes = new byte[(bits.length() + 7) / 8];
            for (int i = 0; i < bits.length(); i++) {
                if (bits.charAt(i) == '1') {
                    bytes[i / 8] |= 0x80 >>> (i % 8);
                }
            }
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the result on one line.
            String consentString = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new VendorConsent(consentString, mAllowedPurposes, mBitField, mMaxVendorId);
        }

        private static void append(StringBuilder bits, long value, int length) {
            // Writes the low length bits of value from high to low: value 5 with length 6 gives
            // 000101, and any higher bits are dropped.
            for (int i = length - 1; i >= 0; i--) {
                bits.append((value >>> i & 1) == 1 ? '1' : '0');
            }
        }
    }
}
