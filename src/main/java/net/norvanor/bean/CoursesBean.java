/*
 * Holds a status code and a list of CourseBean cards; the list is null when it is never set, so
 * check it before use.
 */
package net.norvanor.bean;

import java.util.List;

/** Reply of course/getCourses: a page of courses. */
public class CoursesBean {
    private int status;
    private List<CourseBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CourseBean> getData() {
        return data;
    }

    public void setData(List<CourseBean> data) {
        this.data = data;
    }
}
