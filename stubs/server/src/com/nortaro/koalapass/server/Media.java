// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The H5 pages (seed "pages": path -> html) and the course video files the stand-in serves. */
class Media {
    /** Length of each video file served. */
    static final int VIDEO_BYTES = 256 * 1024;

    /** A video file: the same bytes every time for one name, so a download can be checked. */
    static byte[] video(String name) {
        byte[] b = new byte[VIDEO_BYTES];
        int h = name.hashCode();
        for (int i = 0; i < b.length; i++) {
            h = h * 1103515245 + 12345;
            b[i] = (byte) (h >>> 16);
        }
        return b;
    }

    static byte[] page(StubServer s, String path, Map<String, String> params) {
        JSONObject pages = StubServer.seed().optJSONObject("pages");
        String html = pages == null ? null : pages.optString(path, null);
        if (html == null) {
            html = "<html><body><h1>404</h1><p>" + path + "</p></body></html>";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            html = html.replace("{" + e.getKey() + "}", e.getValue());
        }
        return html.getBytes(StandardCharsets.UTF_8);
    }
}
