/*
 * Immutable notice with id, title, type and an outside URL string. Only the title and URL have
 * getters.
 */
package com.nortaro.koalapass.bean;

/**
 * 公告
 */
public class Notice {
    private String id;
    private String title;
    private String type;
    private String out_url;

    public Notice(String id, String title, String type, String out_url) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.out_url = out_url;
    }

    public String getTitle() {
        return title;
    }

    public String getOut_url() {
        return out_url;
    }
}
