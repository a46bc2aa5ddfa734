/*
 * Request body pairing a uid string with a nested fo object; serialized with Gson, as Http.post
 * does with its object argument, it yields fo and uid keys.
 */
package cn.yg.bb.bean.mine;

public class TeacherEditRequestBean {

    /**
     * fo : {"name":"string","roomImage":"string","roomNotice":"string","photo":"string","roomId":"string"}
     * uid :
     */

    private TeacherEditRequestFoBean fo;
    private String uid;

    public TeacherEditRequestFoBean getFo() {
        return fo;
    }

    public void setFo(TeacherEditRequestFoBean fo) {
        this.fo = fo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
