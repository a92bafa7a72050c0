package com.nortaro.koalapass.bean;

/**
 * 课程检索结果
 */
public class RetrievalBean {

	private String course_id;

	private String title;

	private String img_url;

	private String teacher_name;

	private String students;

	public RetrievalBean(String course_id, String title, String img_url, String teacher_name, String students) {
		this.course_id = course_id;
		this.title = title;
		this.img_url = img_url;
		this.teacher_name = teacher_name;
		this.students = students;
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

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getStudents() {
		return students;
	}
}
