package com.xi.adhandler;

/**
 * Library Build Configuration
 */
final class BuildConfig {

    public static final String VERSION = "1.7.2.7";
}
