// Stand-in for the Smaato SDK's AdDimension (an ad service, not rebuilt).
package com.smaato.soma;

public enum AdDimension {
    DEFAULT,
    LEADERBOARD
}
