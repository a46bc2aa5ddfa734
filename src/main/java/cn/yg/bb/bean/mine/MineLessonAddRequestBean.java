/*
 * Outer request body that nests a MineLessonAddRequestFoBean under fo beside the uid, so the inner
 * fields serialize as a child object.
 */
package cn.yg.bb.bean.mine;

public class MineLessonAddRequestBean {
    private String uid;
    private MineLessonAddRequestFoBean fo;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFo(MineLessonAddRequestFoBean fo) {
        this.fo = fo;
    }
}
