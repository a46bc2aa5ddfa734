/*
 * Holds three unchecked ints, page, pageSizeRoomCourse and isSpecial, each 0 until set.
 */
package cn.yg.bb.bean.main;

public class PageSizeCourseBean {
    private int page;
    private int pageSizeRoomCourse;
    /**
     * An int, not a boolean, so any value can be stored; nothing here restricts it to 0 or 1.
     */
    private int isSpecial;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSizeRoomCourse() {
        return pageSizeRoomCourse;
    }

    public void setPageSizeRoomCourse(int pageSizeRoomCourse) {
        this.pageSizeRoomCourse = pageSizeRoomCourse;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(int isSpecial) {
        this.isSpecial = isSpecial;
    }
}
