package com.nortaro.koalapass.bean;

/**
 * 置顶课程
 */
public class TopCourseList {
}
