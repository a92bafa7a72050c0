/*
 * Describes a teacher by name, head image, intro text and course title, on top of the id inherited
 * from Entity.
 */
package com.nortaro.koalapass.bean;

public class Teacher extends Entity {
	public final static int DOC_TYPE_REPASTE = 0;
	public final static int DOC_TYPE_ORIGINAL = 1;

	private String teacherName;

	private String headImg;

	private String intro;

	private String courseTitle;

	/**
	 * Assigns the inherited id field directly. This is the only constructor, so every Teacher
	 * needs all five values up front.
	 */
	public Teacher(int id,String teacherName,String headImg,String intro,String courseTitle){
		this.id = id;
		this.teacherName = teacherName;
		this.headImg = headImg;
		this.intro = intro;
		this.courseTitle = courseTitle;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeachername(String teacher_name) {
		this.teacherName = teacher_name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
}
