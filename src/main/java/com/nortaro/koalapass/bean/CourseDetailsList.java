/*
 * Holds one course entry as six String values, all filled by the constructor and readable or
 * replaceable through plain getters and setters; no field is checked or converted.
 */
package com.nortaro.koalapass.bean;

public class CourseDetailsList {
    private String course_id;
    private String title;
    private String img_url;
    /**
     * Kept as text, so a student count must be parsed before any arithmetic.
     */
    private String students;
    private String teacher_name;
    private String current_status;

    public String getStudents() {
        return students;
    }

    public void setStudents(String students) {
        this.students = students;
    }

    public String getCurrent_status() {
        return current_status;
    }

    public void setCurrent_status(String current_status) {
        this.current_status = current_status;
    }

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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }


    /**
     * Arguments go in declaration order, with students before teacher_name and current_status
     * last; because all six are Strings, a swapped argument still compiles.
     */
    public CourseDetailsList(String course_id, String title, String img_url, String students, String teacher_name, String current_status) {
        this.course_id = course_id;
        this.title = title;
        this.img_url = img_url;
        this.students = students;
        this.teacher_name = teacher_name;
        this.current_status = current_status;
    }
}
