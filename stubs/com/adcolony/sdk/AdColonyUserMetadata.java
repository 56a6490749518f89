// Stand-in for the AdColony SDK's AdColonyUserMetadata (an ad service, not rebuilt): no user data.
package com.adcolony.sdk;

public class AdColonyUserMetadata {
}
