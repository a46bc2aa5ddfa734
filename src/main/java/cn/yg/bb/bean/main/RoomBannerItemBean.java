/*
 * Pairs two strings, image_url and return_url, behind plain accessors. Both stay null until set,
 * and no format check is made on either.
 */
package cn.yg.bb.bean.main;

public class RoomBannerItemBean {
    private String image_url;
    private String return_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}
