/*
 * A serializable record of an int id, an int sn_show and a tag_name string. The ints start at 0
 * and tag_name starts at null until set, and none of them is checked.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class MineLessonTypeBean implements Serializable {
    private int id;
    private int sn_show;
    private String tag_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSn_show() {
        return sn_show;
    }

    public void setSn_show(int sn_show) {
        this.sn_show = sn_show;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
