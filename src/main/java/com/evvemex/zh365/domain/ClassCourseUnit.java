/*
 * Represents one course unit by its id and title, with two child lists for sections and
 * courseware. Both getters create and store an empty list when the field is null, so callers can
 * append to the result and the change is kept in the unit.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseUnit implements Serializable {
    /**
     * 单元
     */
    private static final long serialVersionUID = 3766875721130107175L;
    private int charter_id;//单元id
    private String charter_title;//单元标题
    /**
     * The section list and the courseware list are independent, and nothing here links a
     * courseware entry to any section in chapter_section.
     */
    private List<ClassCourseSection> chapter_section;//小节列表

    private List<ClassCourseware> courseware;//课件列表

    public int getCharter_id() {
        return charter_id;
    }

    public void setCharter_id(int charter_id) {
        this.charter_id = charter_id;
    }

    public String getCharter_title() {
        return charter_title;
    }

    public void setCharter_title(String charter_title) {
        this.charter_title = charter_title;
    }

    public List<ClassCourseSection> getChapter_section() {
        // The replacement list is stored before being returned; a new list that was only returned
        // would lose any additions the caller makes.
        if (chapter_section == null) {
            chapter_section = new ArrayList<ClassCourseSection>(0);

        }
        return chapter_section;
    }

    public void setChapter_section(List<ClassCourseSection> chapter_section) {
        this.chapter_section = chapter_section;
    }

    public List<ClassCourseware> getCourseware() {
        if (courseware == null) {
            courseware = new ArrayList<ClassCourseware>(0);

        }
        return courseware;
    }

    public void setCourseware(List<ClassCourseware> courseware) {
        this.courseware = courseware;
    }
}
