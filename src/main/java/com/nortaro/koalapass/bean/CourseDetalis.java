/*
 * Immutable sub-category record. The ids and name are kept as the strings received, with no
 * numeric parsing.
 */
package com.nortaro.koalapass.bean;

/**
 * 子分类：type_id、名称和上级分类 parent_id
 */
public class CourseDetalis {
    private String type_id;
    private String name;
    private String parent_id;

    public CourseDetalis(String type_id, String name, String parent_id) {
        this.type_id = type_id;
        this.name = name;
        this.parent_id = parent_id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }
}
