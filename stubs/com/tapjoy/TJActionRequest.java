// Stand-in for the Tapjoy SDK's TJActionRequest (an ad service, not rebuilt): a purchase or reward request.
package com.tapjoy;

public interface TJActionRequest {
}
