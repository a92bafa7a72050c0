/*
 * Shared row type that several lists reuse, each filling the same positional fields. The int id
 * lives in Entity, and everything else is kept as strings.
 */
package com.nortaro.koalapass.bean;

/**
 * 课程/收藏等列表通用的一行数据，各列表按位置借用字段
 */
public class MyCurriculum extends Entity {

	private String course_id;

	private String title;

	private String img_url;

	private String name;

	private String teacher_name;

	private String study_section_nums;

	private String section_nums;

	/**
	 * Subclasses pass 0 for id and empty strings for fields their list does not show, so getters
	 * can return empty text rather than null.
	 */
	public MyCurriculum(int id, String course_id, String title, String img_url, String name, String teacher_name, String study_section_nums, String section_nums) {
		this.id = id;
		this.course_id = course_id;
		this.title = title;
		this.img_url = img_url;
		this.name = name;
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

	public String getStudy_section_nums() {
		return study_section_nums;
	}

	public String getSection_nums() {
		return section_nums;
	}
}
