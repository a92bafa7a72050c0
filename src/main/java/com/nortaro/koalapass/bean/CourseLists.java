/*
 * Holds six String values for one course. TeacherDetailAdapter reads cover_url, title,
 * teacher_name and top_type_name from it, while course_id and type_name are not read there.
 */
package com.nortaro.koalapass.bean;

/**
 * 老师主页课程详情POJO
 */

public class CourseLists {
    private String cover_url;

    /**
     * cover_url is declared first but passed last; because every parameter is a String, passing it
     * in another position still compiles and puts a URL where a name belongs.
     */
    public CourseLists(String course_id, String title, String type_name, String teacher_name, String top_type_name,String cover_url) {
        this.course_id = course_id;
        this.title = title;
        this.type_name = type_name;
        this.teacher_name = teacher_name;
        this.top_type_name = top_type_name;
        this.cover_url=cover_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    private String course_id;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTop_type_name() {
        return top_type_name;
    }

    public void setTop_type_name(String top_type_name) {
        this.top_type_name = top_type_name;
    }

    /**
     * These fields sit after the accessors; where a field is declared has no effect on behaviour
     * in Java.
     */
    private String title;
    private String type_name;
    private String teacher_name;
    private String top_type_name;
}
