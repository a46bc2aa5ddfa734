/*
 * Immutable pair, fixed in the constructor, that links an emoji's text marker to its icon, which
 * is held as an int rather than as an image object.
 */
package cn.yg.bb.bean.main;

/**
 * 表情：文字标记（如 {微笑}）与图标
 */
public class EmojiBean {

    private String text;
    private int icon;

    public EmojiBean(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
