/*
 * Carries two ints, page and pageSizeCoach, through plain accessors. Each starts at 0, and the
 * setters store any value, negatives included, without checking it.
 */
package cn.yg.bb.bean.main;

public class PageSizeCoachBean {

    private int page;
    private int pageSizeCoach;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSizeCoach() {
        return pageSizeCoach;
    }

    public void setPageSizeCoach(int pageSizeCoach) {
        this.pageSizeCoach = pageSizeCoach;
    }
}
