/*
 * Holds one entry as five Strings plus a Boolean, all set by the constructor and exposed through
 * getters and setters that apply no checks.
 */
package com.nortaro.koalapass.bean;

public class Explain {

    private String question_section_id;
    private String title;
    private String ccid;
    private String q_s_sort;
    private String is_over;
    /**
     * A boxed Boolean, so it may be null; unboxing a null getCourse() into a boolean throws
     * NullPointerException.
     */
    private Boolean course;


    public Boolean getCourse() {
        return course;
    }

    public void setCourse(Boolean course) {
        this.course = course;
    }


    /**
     * Each parameter is assigned by name, so the order of the assignments inside does not matter,
     * but callers must pass question_section_id first and course last.
     */
    public Explain(String question_section_id, String title, String ccid, String q_s_sort, String is_over,Boolean course) {
        this.ccid = ccid;
        this.is_over = is_over;
        this.q_s_sort = q_s_sort;
        this.question_section_id = question_section_id;
        this.title = title;
        this.course=course;
    }

    public String getQuestion_section_id() {
        return question_section_id;
    }

    public void setQuestion_section_id(String question_section_id) {
        this.question_section_id = question_section_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    /**
     * q_s_sort is text, so comparing it as a String orders "10" before "9"; parse it first when
     * numeric order is needed.
     */
    public String getQ_s_sort() {
        return q_s_sort;
    }

    public void setQ_s_sort(String q_s_sort) {
        this.q_s_sort = q_s_sort;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }
}
