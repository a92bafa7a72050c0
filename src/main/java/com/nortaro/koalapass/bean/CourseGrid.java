/*
 * Immutable grid cell holding a sub-category's type id and name.
 */
package com.nortaro.koalapass.bean;

/**
 * 课程分类下的子分类（网格中的一格）
 */
public class CourseGrid {
    private String type_id;
    private String name;

    public CourseGrid(String type_id, String name) {
        this.type_id = type_id;
        this.name = name;
    }

    public String getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }
}
