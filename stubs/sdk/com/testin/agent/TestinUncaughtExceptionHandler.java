// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent;

/** Called by the crash handler after a crash was reported, instead of the handler installed before it. */
public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
