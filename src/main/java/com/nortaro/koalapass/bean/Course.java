/*
 * Course summary whose id is stored in Entity's inherited field, so getCourseId and getId return
 * the same value.
 */
package com.nortaro.koalapass.bean;

/**
 * 课程
 */
@SuppressWarnings("serial")
public class Course extends Entity {
	private String title;
	private String img_url;
	private int students;
	private String teacherName;
	private String category;

	public Course(int courseId, String title, String img_url, int students, int progress, String teacherName, String category) {
		// The course id is written to the protected id from Entity rather than to a field of its
		// own.
		this.id = courseId;
		this.title = title;
		this.img_url = img_url;
		this.students = students;
		this.teacherName = teacherName;
		this.category = category;
	}

	public int getCourseId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getStudents() {
		return students;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getCategory() {
		return category;
	}
}
