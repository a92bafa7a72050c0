/*
 * Holds a response whose data is a single CourseList: an hour count stored as a string, plus a
 * list of entries that each pair a course id and section id with an hour name. Both inner classes
 * are non-static, so an entry can only be built from a CourseList, and a CourseList needs an
 * enclosing ResponseCourseNoteHour. This CourseNote is a separate type from
 * ResponseCourseNote.CourseNote even though the names match.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseCourseNoteHour implements Serializable {
    public ResponseCourseNoteHour() {
    }
    /**
     * resultData is stored by reference; null is accepted, and getResultData then returns null.
     */
    public ResponseCourseNoteHour(int resultCode, String resultMsg, CourseList resultData) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.resultData = resultData;
    }

    public int resultCode;
    public String resultMsg;

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(CourseList resultData) {
        this.resultData = resultData;
    }

    public CourseList resultData;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public CourseList getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        return "ResponseCourseNote{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", resultData=" + resultData +
                '}';
    }

    /**
     * Each CourseList keeps a reference to its enclosing response, so create one with response.new
     * CourseList(...).
     */
    public class CourseList implements Serializable {
        public CourseList() {
        }

        public CourseList(List<CourseNote> course_section_list, String course_hour_num) {
            this.course_section_list = course_section_list;
            this.course_hour_num = course_hour_num;
        }

        public String getCourse_hour_num() {
            return course_hour_num;
        }

        public void setCourse_hour_num(String course_hour_num) {
            this.course_hour_num = course_hour_num;
        }

        /**
         * The hour count stays a string as received; nothing converts it or compares it with the
         * size of course_section_list.
         */
        private String course_hour_num;
        private List<CourseNote> course_section_list;

        public List<CourseNote> getCourse_section_list() {
            return course_section_list;
        }

        public void setCourse_section_list(List<CourseNote> course_section_list) {
            this.course_section_list = course_section_list;
        }

        @Override
        public String toString() {
            // Prints the entries through List.toString, which calls CourseNote.toString for each
            // one.
            return "CourseList{" +
                    "course_hour_num='" + course_hour_num + '\'' +
                    ", course_section_list=" + course_section_list +
                    '}';
        }

        /**
         * Nested inside CourseList, so code outside builds entries as list.new CourseNote(...),
         * where list is a CourseList instance.
         */
        public class CourseNote implements Serializable {

            public CourseNote() {
            }

            public CourseNote(String course_id, String section_id, String hour_name) {
                this.course_id = course_id;
                this.section_id = section_id;
                this.hour_name = hour_name;
            }

            private String course_id;

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getSection_id() {
                return section_id;
            }

            public void setSection_id(String section_id) {
                this.section_id = section_id;
            }

            public String getHour_name() {
                return hour_name;
            }

            public void setHour_name(String hour_name) {
                this.hour_name = hour_name;
            }

            private String section_id;
            private String hour_name;

            @Override
            public String toString() {
                return "CourseNote{" +
                        "course_id='" + course_id + '\'' +
                        ", section_id='" + section_id + '\'' +
                        ", hour_name='" + hour_name + '\'' +
                        '}';
            }
        }
    }
}
