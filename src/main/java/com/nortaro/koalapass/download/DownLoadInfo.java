/*
 * Mutable record of one lesson's download: course, chapter and section ids and titles, video id
 * and URL, status flags, local path, progress and counters, each read and written through plain
 * getter/setter pairs. Nothing here loads or saves it. Callers fill it field by field, and values
 * are stored exactly as given, with no checks for null, empty or negative input.
 */
package com.nortaro.koalapass.download;

/**
 * 一个课时的下载记录（downloadinfo表的一行）
 */
public class DownLoadInfo {
    /**
     * The course, chapter and section identifiers are all strings, so any ordering or equality on
     * them is textual.
     */
    private String courseId;
    private String courseTitle;
    private String groupTitle;
    private String chapterName;
    private String sectionId;
    private String sectionName;
    private String chapterId;
    private String childTitle;
    private String ccid;
    private String videoUrl;
    /**
     * isDownload, isOver and demo are flags held as strings, so callers test them by comparing
     * text rather than as booleans.
     */
    private String isDownload;
    private String isOver;
    private String demo;
    private String teacherName;
    private String cover;
    private String downLoadPath;
    /**
     * progressText and the int progress are separate fields, and setting one never updates the
     * other, so both must be set for them to agree.
     */
    private String progressText;
    /**
     * csort and ssort are strings, so sorting on them orders by text unless callers parse them
     * first.
     */
    private String csort;
    private String ssort;
    /**
     * dataLong and countData are longs so large byte counts do not overflow an int; loadConunt,
     * progress and status are ints.
     */
    private long dataLong;
    private long countData;
    private int loadConunt;
    private int progress;
    private int status;
    /**
     * mobile and createTime have setters only, so their values are set here but never read back
     * from this class.
     */
    private String mobile;
    private long createTime;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getIsOver() {
        return isOver;
    }

    public void setIsOver(String isOver) {
        this.isOver = isOver;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getCsort() {
        return csort;
    }

    public void setCsort(String csort) {
        this.csort = csort;
    }

    public String getSsort() {
        return ssort;
    }

    public void setSsort(String ssort) {
        this.ssort = ssort;
    }

    public long getDataLong() {
        return dataLong;
    }

    public void setDataLong(long dataLong) {
        this.dataLong = dataLong;
    }

    public long getCountData() {
        return countData;
    }

    public void setCountData(long countData) {
        this.countData = countData;
    }

    public int getLoadConunt() {
        return loadConunt;
    }

    public void setLoadConunt(int loadConunt) {
        this.loadConunt = loadConunt;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
