// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.b;

/** One crash to report: its kind (10 submitted by the app, 11 an uncaught exception) and what was caught. */
public class a {
    private final int type;
    public final int transfer;
    public final String trace;
    public final String extra;
    public final long time = System.currentTimeMillis();

    public a(int type, int transfer, String trace, String extra) {
        this.type = type;
        this.transfer = transfer;
        this.trace = trace;
        this.extra = extra;
    }

    public int c() {
        return type;
    }
}
