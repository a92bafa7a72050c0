/*
 * Holds a response with an integer result code, a message and a list of course notes. Each note
 * carries text, course and section ids, two creation times, an author nickname and head image, and
 * an optional hour name. The outer fields are public and also have getters and setters, so callers
 * can reach them either way. CourseNote is a non-static inner class, so each note is tied to an
 * enclosing ResponseCourseNote, and code outside must create one with response.new
 * CourseNote(...). toString on the response prints the list, and the list prints each note through
 * its own toString.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseCourseNote implements Serializable {
    public ResponseCourseNote() {
    }
    /**
     * Stores the given list reference as it is; passing null leaves resultData null, and
     * getResultData then returns null.
     */
    public ResponseCourseNote(int resultCode, String resultMsg, List<CourseNote> resultData) {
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

    public void setResultData(List<CourseNote> resultData) {
        this.resultData = resultData;
    }

    /**
     * Being public, this field can be replaced directly as well as through setResultData.
     */
    public List<CourseNote> resultData;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<CourseNote> getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        // The list's own toString calls CourseNote.toString for each element, so the output nests
        // one block per note.
        return "ResponseCourseNote{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", resultData=" + resultData +
                '}';
    }

    /**
     * Non-static, so every note holds a hidden reference to the ResponseCourseNote that created
     * it. Because both classes are Serializable, serializing a note also writes that enclosing
     * response.
     */
    public class CourseNote implements Serializable {
        private String content;

        public String getHour_name() {
            return hour_name;
        }

        public void setHour_name(String hour_name) {
            this.hour_name = hour_name;
        }
        private String hour_name;

        public CourseNote() {
        }

        /**
         * The eight-argument form leaves hour_name null; use the nine-argument constructor when
         * the hour name is known.
         */
        public CourseNote(String content, String course_hour, String course_id, String create_section_time, String create_time, String head_img, String nickname, String section_id) {
            this.content = content;
            this.course_hour = course_hour;
            this.course_id = course_id;
            this.create_section_time = create_section_time;
            this.create_time = create_time;
            this.head_img = head_img;
            this.nickname = nickname;
            this.section_id = section_id;
        }

        /**
         * Takes the same eight values in the same order, plus hour_name as the final argument.
         */
        public CourseNote( String content, String course_hour, String course_id, String create_section_time, String create_time, String head_img, String nickname, String section_id ,String hour_name) {
            this.content = content;
            this.course_hour = course_hour;
            this.course_id = course_id;
            this.create_section_time = create_section_time;
            this.create_time = create_time;
            this.head_img = head_img;
            this.nickname = nickname;
            this.section_id = section_id;
            this.hour_name = hour_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCourse_hour() {
            return course_hour;
        }

        public void setCourse_hour(String course_hour) {
            this.course_hour = course_hour;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getCreate_section_time() {
            return create_section_time;
        }

        public void setCreate_section_time(String create_section_time) {
            this.create_section_time = create_section_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSection_id() {
            return section_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        /**
         * Ids and times are kept as strings exactly as given; nothing here parses or checks their
         * format.
         */
        private String course_hour;
        private String course_id;
        private String create_section_time;
        private String create_time;
        private String head_img;
        private String nickname;
        private String section_id;

        @Override
        public String toString() {
            return "CourseNote{" +
                    "content='" + content + '\'' +
                    ", course_hour='" + course_hour + '\'' +
                    ", course_id='" + course_id + '\'' +
                    ", create_section_time='" + create_section_time + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", section_id='" + section_id + '\'' +
                    '}';
        }
    }
}
