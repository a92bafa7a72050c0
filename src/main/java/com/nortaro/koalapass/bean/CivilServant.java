/*
 * Immutable recruiting-department row: id, department name and the count string num are set once
 * in the constructor.
 */
package com.nortaro.koalapass.bean;

/**
 * 公务员职位查询：招录部门
 */
public class CivilServant {

	private String id;

	private String department;

	private String num;

	public CivilServant(String id, String department, String num) {
		this.id = id;
		this.department = department;
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public String getDepartment() {
		return department;
	}

	public String getNum() {
		return num;
	}
}
