/*
 * Int codes 1 to 5 for five roles, to compare against role numbers instead of bare literals.
 */
package cn.yg.bb.constant;

public class C {



    public final static int ROLE_MAIN_TEACHER = 1;
    public final static int ROLE_ASSISTANT = 2;
    public final static int ROLE_STUDENT = 3;
    public final static int ROLE_AUDIENCE = 4;
    public final static int ROLE_VISITOR = 5;

}
