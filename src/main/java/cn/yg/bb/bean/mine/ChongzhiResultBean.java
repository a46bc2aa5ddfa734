/*
 * A serializable container combining a userMsg object, an int remaining_num and a coinList of
 * ChongzhiResultUserCoinBean entries, with plain accessors.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also serializes userMsg and every coinList element, so it only
 * succeeds when each of those non-null objects is itself serializable.
 */
public class ChongzhiResultBean implements Serializable{

    private ChongzhiResultUserMsgBean userMsg;
    private int remaining_num;
    private ArrayList<ChongzhiResultUserCoinBean> coinList;

    public ChongzhiResultUserMsgBean getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(ChongzhiResultUserMsgBean userMsg) {
        this.userMsg = userMsg;
    }

    public int getRemaining_num() {
        return remaining_num;
    }

    public void setRemaining_num(int remaining_num) {
        this.remaining_num = remaining_num;
    }

    public ArrayList<ChongzhiResultUserCoinBean> getCoinList() {
        return coinList;
    }

    public void setCoinList(ArrayList<ChongzhiResultUserCoinBean> coinList) {
        this.coinList = coinList;
    }
}
