/*
 * Holds one year entry as three Strings: an id, the year text that YearAdapter displays, and
 * is_check.
 */
package com.nortaro.koalapass.bean;

/**
 * 考点的年份实体类
 */

public class YearExplain {

    private String is_check;
    private String question_year;

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getQuestion_year() {
        return question_year;
    }

    public void setQuestion_year(String question_year) {
        this.question_year = question_year;
    }


    public String getQuestion_year_id() {
        return question_year_id;
    }

    public void setQuestion_year_id(String question_year_id) {
        this.question_year_id = question_year_id;
    }

    private String question_year_id;

    /**
     * Takes the id first and is_check last, which differs from the order in which the fields are
     * declared; all are Strings, so a mix-up still compiles.
     */
    public YearExplain(String question_year_id, String question_year,String is_check) {
        this.question_year_id = question_year_id;
        this.question_year = question_year;
        this.is_check = is_check;
    }


}
