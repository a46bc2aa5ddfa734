/*
 * Pairs a u_token string with an int sex. sex starts at 0, and any int is accepted without
 * checking.
 */
package cn.yg.bb.bean.mine;

public class ChangeGenderRequestBean {
    private String u_token;
    private int sex;

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
