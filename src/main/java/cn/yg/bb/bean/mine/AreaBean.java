/*
 * One node of a region tree. children holds the next level as raw JSON text rather than as a list
 * of beans, so a caller must parse it to go one level deeper.
 */
package cn.yg.bb.bean.mine;

/**
 * 省市区：value为代码，text为名称，children为下一级的JSON文本
 */
public class AreaBean {
    /**
     * value is a String, so codes keep any leading zeros.
     */
    private String value;
    private String text;
    private String children;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
