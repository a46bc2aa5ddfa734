/*
 * Shows a bottom share sheet and sends a title, image and link to WeChat, WeChat Moments, QQ,
 * QZone or Sina Weibo through ShareSDK. Each cell's click handler builds a new ShareParams for its
 * platform, sets the shared listener, starts the share and dismisses the sheet. The platforms take
 * the link in different fields, so each handler fills the params its own way.
 */
package cn.yg.bb.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.yg.bb.R;

import java.util.HashMap;

public class ShareUitls {

    /**
     * One shared listener for every platform; all three callbacks are empty, so share success,
     * failure and cancel are ignored.
     */
    static PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };
    /**
     * Dims the activity to half alpha before showing, and hands the dismissal to PopupWindowUtils;
     * the focusable popup spans the full width at content height.
     */
    public static void showShareView(Activity activity , String title , String imgUrl , String url){
        View shareView = View.inflate(activity, R.layout.view_share, null);
        PopupWindowUtils.setBackgroundAlpha(activity, 0.5f);
        PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        PopupWindowUtils.setOnDismissListener(activity, popupWindow);

        // Each id must exist in view_share, or findViewById returns null and setting the click
        // listener throws.
        RelativeLayout viewShareWechat = shareView.findViewById(R.id.view_share_wechat);
        RelativeLayout viewShareWechatC = shareView.findViewById(R.id.view_share_wechat_c);
        RelativeLayout viewShareQQ = shareView.findViewById(R.id.view_share_qq);
        RelativeLayout viewShareQZ = shareView.findViewById(R.id.view_share_qz);
        RelativeLayout viewShareSnia = shareView.findViewById(R.id.view_share_snia);

        viewShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat gets a webpage card: the link goes in setUrl, and the image and title
                // form the card.
                Platform.ShareParams sp = new Platform.ShareParams();
                /**设置文本*/
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setImageUrl(imgUrl);
                sp.setUrl(url);
                Platform weibo = ShareSDK.getPlatform (Wechat.NAME);
                //回调信息，可以在这里获取详细的分享信息
                weibo.setPlatformActionListener(listener);
                weibo.share(sp);
                popupWindow.dismiss();
            }
        });
        viewShareWechatC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform.ShareParams sp = new Platform.ShareParams();
                /**设置文本*/
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setImageUrl(imgUrl);
                sp.setUrl(url);
                // Moments uses the same params as the WeChat cell; only the platform differs.
                Platform weibo = ShareSDK.getPlatform (WechatMoments.NAME);
                //回调信息，可以在这里获取详细的分享信息
                weibo.setPlatformActionListener(listener);
                weibo.share(sp);
                popupWindow.dismiss();
            }
        });
        viewShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QQ takes the link through setTitleUrl, not setUrl, and no share type is set.
                Platform.ShareParams sp = new Platform.ShareParams();
                /**设置文本*/
                sp.setTitle(title);
                sp.setImageUrl(imgUrl);
                sp.setTitleUrl(url);
                Platform weibo = ShareSDK.getPlatform (QQ.NAME);
                //回调信息，可以在这里获取详细的分享信息
                weibo.setPlatformActionListener(listener);
                weibo.share(sp);
                popupWindow.dismiss();
            }
        });
        viewShareQZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform.ShareParams sp = new Platform.ShareParams();
                /**设置文本*/
                sp.setTitle(title);
                sp.setImageUrl(imgUrl);
                sp.setTitleUrl(url);
                // QZone is filled like QQ, with the link in setTitleUrl.
                Platform weibo = ShareSDK.getPlatform (QZone.NAME);
                //回调信息，可以在这里获取详细的分享信息
                weibo.setPlatformActionListener(listener);
                weibo.share(sp);
                popupWindow.dismiss();
            }
        });
        viewShareSnia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform.ShareParams sp = new Platform.ShareParams();
                /**设置文本*/
                sp.setTitle(title + url);
                sp.setText(title + url);
                sp.setImageUrl(imgUrl);

                Platform txweibo = ShareSDK.getPlatform (SinaWeibo.NAME);
                //回调信息，可以在这里获取详细的分享信息
                txweibo.setPlatformActionListener(listener);
                txweibo.share(sp);
                popupWindow.dismiss();
            }
        });

        // Shown on the bottom edge with no offset; it closes on a cell click or a touch outside.
        popupWindow.showAtLocation (shareView, Gravity.BOTTOM, 0, 0);
    }

}
