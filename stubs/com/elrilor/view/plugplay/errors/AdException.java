// Stand-in for the OpenX ad SDK's AdException (an ad service, not rebuilt): an error category with its detail.
package com.elrilor.view.plugplay.errors;

public class AdException extends Exception {
    public AdException(String type, String message) {
        super(type + ": " + message);
    }
}
