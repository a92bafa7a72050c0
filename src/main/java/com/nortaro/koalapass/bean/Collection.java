/*
 * Immutable saved school/major pairing. It holds a position id, school name, and major code, name
 * and id, all as strings set once.
 */
package com.nortaro.koalapass.bean;

/**
 * 志愿收藏(学校专业)
 */
public class Collection {
    private String position_id;
    private String school_name;
    private String pro_code;
    private String pro_name;
    private String pro_id;

    /**
     * Argument order matches the field order, so callers must pass the two pro_ ids in the right
     * slots: code third, id last.
     */
    public Collection(String position_id, String school_name, String pro_code, String pro_name, String pro_id) {
        this.position_id = position_id;
        this.school_name = school_name;
        this.pro_code = pro_code;
        this.pro_name = pro_name;
        this.pro_id = pro_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getPro_code() {
        return pro_code;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_id() {
        return pro_id;
    }
}
