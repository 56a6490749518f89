// Stand-in for the Millennial Media SDK's MMException (an ad service, not rebuilt).
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
