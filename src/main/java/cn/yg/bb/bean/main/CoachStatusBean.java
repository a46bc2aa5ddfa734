/*
 * Read-only bean for a status code and a comment; with no setters, both keep their defaults (0,
 * null) unless deserialization fills them.
 */
package cn.yg.bb.bean.main;

import java.io.Serializable;

public class CoachStatusBean implements Serializable {
    private int status;
    private String comment;

    public int getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }
}
