/*
 * Adds a student-count string to the MyCurriculum row.
 */
package com.nortaro.koalapass.bean;

/**
 * 课程检索结果：课程行同 MyCurriculum，另有学习人数
 */
public class RetrievalBean extends MyCurriculum {

	private String students;

	public RetrievalBean(String course_id, String title, String img_url, String teacher_name, String students) {
		// id is 0, and name and both section counts are empty strings.
		super(0, course_id, title, img_url, "", teacher_name, "", "");
		this.students = students;
	}

	public String getStudents() {
		return students;
	}
}
