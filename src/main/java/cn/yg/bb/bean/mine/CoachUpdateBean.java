/*
 * Adds a settable id to the fields inherited from CoachSubmitBean, so one body carries both.
 */
package cn.yg.bb.bean.mine;

public class CoachUpdateBean extends CoachSubmitBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
