/*
 * Immutable system message. The read flag is_read is kept as a string, so callers compare its text
 * rather than testing a boolean.
 */
package com.nortaro.koalapass.bean;

/**
 * 系统消息
 */
public class Message {
    private String id;
    private String title;
    private String des;
    private String is_read;
    private String create_time;

    /**
     * All five values are set once here; there are no setters.
     */
    public Message(String id, String title, String des, String is_read, String create_time) {
        this.id = id;
        this.title = title;
        this.des = des;
        this.is_read = is_read;
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getCreate_time() {
        return create_time;
    }
}
