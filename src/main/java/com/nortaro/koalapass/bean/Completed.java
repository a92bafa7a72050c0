/*
 * Delegates to MyCurriculum with id fixed at 0 and the remaining fields passed in the same order.
 */
package com.nortaro.koalapass.bean;

/**
 * 已完成课程：行同 MyCurriculum（type_name 不显示，不保留）
 */
public class Completed extends MyCurriculum {

    public Completed(String course_id, String title, String img_url, String name, String type_name, String teacher_name, String study_section_nums, String section_nums) {
        super(0, course_id, title, img_url, name, teacher_name, study_section_nums, section_nums);
    }
}
