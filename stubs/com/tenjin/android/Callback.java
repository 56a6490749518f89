// Stand-in for the Tenjin attribution SDK's callback type (an attribution service, not rebuilt).
package com.tenjin.android;

public interface Callback {
}
