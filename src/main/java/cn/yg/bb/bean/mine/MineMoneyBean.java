/*
 * Carries a money amount (double) and a remaining count (int) through plain getters and setters;
 * being Serializable, an instance can be stored or passed whole.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class MineMoneyBean implements Serializable{

    /**
     * money : 0
     * remaining_num : 66
     */

    private double money;
    private int remaining_num;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getRemaining_num() {
        return remaining_num;
    }

    public void setRemaining_num(int remaining_num) {
        this.remaining_num = remaining_num;
    }
}
