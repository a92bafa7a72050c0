// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.a;

/** Reports an uncaught exception off the crashing thread. */
class e extends Thread {
    final d reporter;
    private final com.testin.agent.b.a crash;

    e(d reporter, int transferType, String trace, String extra) {
        this(reporter, 11, transferType, trace, extra);
    }

    e(d reporter, int kind, int transferType, String trace, String extra) {
        this.reporter = reporter;
        this.crash = new com.testin.agent.b.a(kind, transferType, trace, extra);
        h.b = reporter.d_3.getApplicationContext();
    }

    @Override
    public void run() {
        d.access$4800(reporter, crash);
    }
}
