/*
 * Groups the numeric codes for ad types, creative types and advertiser-id types, each stored as an
 * explicit value rather than taken from the ordinal.
 */
package com.dralatec.traceback;

public final class Advertising {

    public enum AdType {
        BANNER(0), INTERSTITIAL(1), REWARDED_VIDEO(2), VIDEO(3), NATIVE(4), NATIVE_HTML(5), EXTERNAL(6), APP_WALL(7),
        OFFER_WALL(8);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the values in declaration order. An unknown code such as 9 gives null, so callers
         * must check the result.
         */
        public static AdType fromInt(int value) {
            for (AdType adType : values()) {
                if (adType.value == value) {
                    return adType;
                }
            }
            return null;
        }
    }

    public enum CreativeType {
        UNKNOWN(0), HTML(1), VIDEO(2);

        private final int value;

        CreativeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME(0), AMAZON_ID(1), DOMAIN(2), APP_NAME(3);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
