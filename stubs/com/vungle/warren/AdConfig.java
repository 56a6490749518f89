// Stand-in for the Vungle SDK's AdConfig (an ad service, not rebuilt): play options, none set.
package com.vungle.warren;

public class AdConfig {
}
