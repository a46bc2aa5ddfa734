/*
 * Read-only pair of an int version number and a download URL string.
 */
package cn.yg.bb.bean.mine;

/**
 * 版本信息（Gson解析EditionMsg的content）
 */
public class VersionBean {

    private int version_no;
    private String download_url;

    public int getVersion_no() {
        return version_no;
    }

    public String getDownload_url() {
        return download_url;
    }
}
