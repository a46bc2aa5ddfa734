/*
 * A serializable record of five strings, id, RMB_denomination, virtual_currency, promotional and
 * denomination_ios, each null until set.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class ChongzhiResultUserCoinBean implements Serializable{
    private String id;
    /**
     * The amount-like fields are strings, not numbers, so any arithmetic on them needs an explicit
     * parse such as Integer.parseInt, which throws on null or non-numeric text.
     */
    private String RMB_denomination;
    private String virtual_currency;
    private String promotional;
    /**
     * denomination_ios is a separate field; nothing here derives it from RMB_denomination.
     */
    private String denomination_ios;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRMB_denomination() {
        return RMB_denomination;
    }

    public void setRMB_denomination(String RMB_denomination) {
        this.RMB_denomination = RMB_denomination;
    }

    public String getVirtual_currency() {
        return virtual_currency;
    }

    public void setVirtual_currency(String virtual_currency) {
        this.virtual_currency = virtual_currency;
    }

    public String getPromotional() {
        return promotional;
    }

    public void setPromotional(String promotional) {
        this.promotional = promotional;
    }

    public String getDenomination_ios() {
        return denomination_ios;
    }

    public void setDenomination_ios(String denomination_ios) {
        this.denomination_ios = denomination_ios;
    }
}
