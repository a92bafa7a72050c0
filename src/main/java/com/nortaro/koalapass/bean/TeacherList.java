/*
 * Holds a page of Course items together with a page size and a total course count. It hands the
 * items to callers through ListEntity.getList.
 */
package com.nortaro.koalapass.bean;

import java.util.ArrayList;
import java.util.List;

public class TeacherList extends Entity implements ListEntity<Course> {
	public static final String CATALOG_LATEST = "latest";
	public static final String CATALOG_RECOMMEND = "recommend";

	public static final String PREF_READED_BLOG_LIST = "readed_course_list.pref";
	private int pagesize;
	private int coursesCount;
	/**
	 * Starts as an empty list, so getList and getBloglist return a list rather than null until
	 * setBloglist replaces it. Both getters return this same object.
	 */
	private List<Course> courselist = new ArrayList<Course>();

	/**
	 * getPageSize and getPagesize read the same field, and their two setters write it.
	 */
	public int getPageSize() {
		return pagesize;
	}

	public void setPageSize(int pageSize) {
		this.pagesize = pageSize;
	}

	public List<Course> getBloglist() {
		return courselist;
	}

	public void setBloglist(List<Course> bloglist) {
		this.courselist = bloglist;
	}

	@Override
	public List<Course> getList() {
		return courselist;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getCoursesCount() {
		return coursesCount;
	}

	public void setCoursesCount(int blogsCount) {
		this.coursesCount = blogsCount;
	}

}
