/*
 * Carries two ints, page and pageSizeRoom, through plain accessors. Both start at 0, and the
 * setters store any value without checking it.
 */
package cn.yg.bb.bean.main;

public class PageSizeAllRoomBean {
    private int page;
    private int pageSizeRoom;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSizeRoom() {
        return pageSizeRoom;
    }

    public void setPageSizeRoom(int pageSizeRoom) {
        this.pageSizeRoom = pageSizeRoom;
    }
}
