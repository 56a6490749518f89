// Stand-in for the AdColony SDK's AdColonyZone (an ad service, not rebuilt): the zone of an unfilled request.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
