/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.yg.bb;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "cn.yg.bb.permission.RECEIVE_MSG";
    }
}
