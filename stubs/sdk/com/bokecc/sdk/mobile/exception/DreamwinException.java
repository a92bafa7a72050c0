// Plain stand-in for the bokecc (CC video) SDK (com.bokecc.sdk.mobile), which is not served: only what the app calls.
package com.bokecc.sdk.mobile.exception;

/** Stand-in for the bokecc (CC video) SDK's error type, which is not served. */
public class DreamwinException extends Exception {

    public DreamwinException(String message) {
        super(message);
    }
}
