/*
 * Immutable homepage teacher entry: id, display name and avatar string, each with a getter.
 */
package com.nortaro.koalapass.bean;

/**
 * 首页名师
 */
public class TeacherLists {
    private String teacher_id;
    private String teacher_name;
    private String head_img;

    public TeacherLists(String teacher_id, String teacher_name, String head_img) {
        this.teacher_id = teacher_id;
        this.teacher_name = teacher_name;
        this.head_img = head_img;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getHead_img() {
        return head_img;
    }
}
