/*
 * Read-only holder of object storage settings: endpoint, key id, key secret, security token,
 * bucket name and directory path. It has no setters, so it is filled only by field-level
 * deserialization.
 */
package cn.yg.bb.bean.mine;

/**
 * 阿里云OSS临时凭证（ossGet）
 */
public class OSSBean {
    private String endPoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    /**
     * dirPath is returned as received, and nothing here adds or strips a trailing separator.
     */
    private String dirPath;

    public String getEndPoint() {
        return endPoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDirPath() {
        return dirPath;
    }
}
