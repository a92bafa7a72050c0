/*
 * Wraps a list of courses. getList hands out the live list, so callers fill or change it in place.
 */
package com.nortaro.koalapass.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class CourseList {
    private List<Course> list = new ArrayList<Course>();

    public List<Course> getList() {
        return list;
    }
}
