/*
 * Holds four numbers describing a state: a course state, a role, a timestamp kept in a long, and a
 * payJudge value, each set and read only through its accessors.
 */
package cn.yg.bb.bean.mine;

public class StateBean  {

    /**
     * course_state : 0
     * role : 4
     * ts : 1516782302063
     */

    private int course_state;
    private int role;
    private long ts;

    /**
     * Not among the sample keys above, so it stays 0 unless a setter or a key spelled exactly
     * payJudge supplies it.
     */
    private int payJudge ;

    public int getPayJudge() {
        return payJudge;
    }

    public void setPayJudge(int payJudge) {
        this.payJudge = payJudge;
    }

    public int getCourse_state() {
        return course_state;
    }

    public void setCourse_state(int course_state) {
        this.course_state = course_state;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
