/*
 * Holds a course's introduction data as ten strings: course and type ids, image address, goal,
 * intro text, average, collect, teacher name, is_buy and is_collect. It can be built empty and
 * filled through setters, or filled at once by the full constructor. Nothing is parsed or checked,
 * so numeric or flag-like values stay raw text.
 */
package com.nortaro.koalapass.bean;

public class CourseIntroduce {
    private String course_id;
    private String type_id;
    private String img_url;
    private String goal;
    private String intro;
    /**
     * Kept as text, so callers that need a number must parse it and handle null or malformed
     * values.
     */
    private String average;
    private String collect;
    private String teacher_name;
    /**
     * Stored exactly as given; no code here turns it into a boolean.
     */
    private String is_buy;
    private String is_collect;

    /**
     * Leaves every field null until the setters run.
     */
    public CourseIntroduce(){

    }
    /**
     * Parameters are positional strings with average before collect, so swapping two arguments
     * compiles but stores values in the wrong fields.
     */
    public CourseIntroduce( String course_id, String type_id, String img_url, String goal, String intro, String average,
            String collect,String teacher_name,String is_buy, String is_collect) {
        this.course_id = course_id;
        this.type_id = type_id;
        this.img_url = img_url;
        this.goal = goal;
        this.intro = intro;
        this.average = average;
        this.collect = collect;
        this.teacher_name = teacher_name;
        this.is_buy = is_buy;
        this.is_collect = is_collect;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getGoal() {
        return goal;
    }

    public String getIntro() {
        return intro;
    }

    public String getCollect() {
        return collect;
    }

    public String getAverage() {
        return average;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    @Override
    public String toString() {
        // Every field is quoted, so a null field prints as 'null', e.g. goal='null'.
        return "CourseIntroduce{" +
                "course_id='" + course_id + '\'' +
                ", type_id='" + type_id + '\'' +
                ", img_url='" + img_url + '\'' +
                ", goal='" + goal + '\'' +
                ", intro='" + intro + '\'' +
                ", average='" + average + '\'' +
                ", collect='" + collect + '\'' +
                ", teacher_name='" + teacher_name + '\'' +
                ", is_buy='" + is_buy + '\'' +
                ", is_collect='" + is_collect + '\'' +
                '}';
    }
}
