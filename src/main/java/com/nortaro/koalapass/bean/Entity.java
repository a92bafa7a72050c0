/*
 * Serializable base whose int id subclasses assign directly through the protected field.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
@SuppressWarnings("serial")
public class Entity implements Serializable {

	protected int id;

	public int getId() {
		return id;
	}
}
