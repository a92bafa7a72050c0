// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import java.util.Map;

/** One API call: its form parameters and the account its token is signed in as. */
public class Req {
    public final StubServer server;
    public final Map<String, String> params;

    Req(StubServer server, Map<String, String> params) {
        this.server = server;
        this.params = params;
    }

    /** A parameter, "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int pInt(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in account, or null. */
    public Account user() {
        return server.user(p("token"));
    }
}
