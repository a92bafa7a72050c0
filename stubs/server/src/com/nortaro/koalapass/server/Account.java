// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONObject;

/** A user of the stand-in, made on first sign-in by phone; everything it does is kept in state. */
public class Account {
    public final String id;
    public final String phone;
    /** Profile (nickname, head_img, ...). */
    public final JSONObject info = new JSONObject();
    /** Free per-user storage: each part keeps its own keys here. */
    public final JSONObject state = new JSONObject();
    /** Billing stand-in: stays false; only a test may set it. */
    public boolean paid;

    Account(String id, String phone) {
        this.id = id;
        this.phone = phone;
    }
}
