package com.nortaro.koalapass.bean;

/**
 * 已完成课程
 */
public class Completed {
    private String course_id;
    private String title;
    private String img_url;
    private String name;
    private String type_name;
    private String teacher_name;
    private String study_section_nums;
    private String section_nums;

    public Completed(String course_id, String title, String img_url, String name, String type_name, String teacher_name, String study_section_nums, String section_nums) {
        this.course_id = course_id;
        this.title = title;
        this.img_url = img_url;
        this.name = name;
        this.type_name = type_name;
        this.teacher_name = teacher_name;
        this.study_section_nums = study_section_nums;
        this.section_nums = section_nums;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
