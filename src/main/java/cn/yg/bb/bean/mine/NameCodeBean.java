/*
 * Immutable pair fixed at construction, pairing a display name with its code; both are Strings, so
 * codes compare with equals rather than ==.
 */
package cn.yg.bb.bean.mine;

/**
 * 名字和代码
 */
public class NameCodeBean {
    private String typeName;
    private String typeCode;

    public NameCodeBean(String typeName, String typeCode) {
        this.typeName = typeName;
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
