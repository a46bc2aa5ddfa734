/*
 * Paged request body of uid, pageNo and pageSize; both ints default to 0 when their setters are
 * skipped, so callers must set them explicitly.
 */
package cn.yg.bb.bean.mine;

public class MineLessonKaiListRequestBean {
    private String uid;
    private int pageNo;
    private int pageSize;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
