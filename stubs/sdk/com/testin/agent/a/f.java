// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.a;

/** Reports a crash the app submitted, once. */
class f extends e {

    f(d reporter, int transferType, String trace, String extra) {
        super(reporter, 10, transferType, trace, extra);
    }

    @Override
    public void run() {
        super.run();
        reporter.f = true;
    }
}
