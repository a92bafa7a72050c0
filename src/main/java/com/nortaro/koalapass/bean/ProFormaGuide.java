/*
 * Immutable exam-prep guide entry, with every value a string set once in the constructor.
 */
package com.nortaro.koalapass.bean;

/**
 * 备考指南条目
 */
public class ProFormaGuide {
    private String section_id;
    private String title;
    private String ccid;
    private String teacher_name;
    private String update_time;

    public ProFormaGuide(String section_id, String title, String ccid, String teacher_name, String update_time) {
        this.section_id = section_id;
        this.title = title;
        this.ccid = ccid;
        this.teacher_name = teacher_name;
        this.update_time = update_time;
    }

    /**
     * getId returns section_id, not a separate id field.
     */
    public String getId() {
        return section_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
