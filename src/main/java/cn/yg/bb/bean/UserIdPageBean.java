/*
 * Paged request body for one user; pageSize and page default to 0 unless their setters run.
 */
package cn.yg.bb.bean;

public class UserIdPageBean {
    private String userId;
    private int pageSize;
    private int page;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
