/*
 * Holds three unchecked ints, pageSizeRoom, pageSizeRoomCourse and isSpecial, each 0 until set.
 * Unlike the other page-size holders, it has no page field.
 */
package cn.yg.bb.bean.main;

public class PageSizeRoomBean {
    private int pageSizeRoom;
    private int pageSizeRoomCourse;
    /**
     * Any int is accepted; nothing limits this field to 0 or 1.
     */
    private int isSpecial;

    public int getPageSizeRoom() {
        return pageSizeRoom;
    }

    public void setPageSizeRoom(int pageSizeRoom) {
        this.pageSizeRoom = pageSizeRoom;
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
