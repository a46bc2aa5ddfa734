/*
 * Hosts the home and mine tabs as two fragments that are added once and switched by hide and show,
 * plus a bottom popup with live-lesson and teaching entries. On each resume it forces the home tab
 * for logged-out users, refreshes the coach flag that decides which popup entry is visible, and
 * reloads the first recommended room that the live entry opens. At launch it can jump straight to
 * a shared teacher, lesson or live room described by the "url" extra. Back must be pressed twice
 * within a second to clear all activities.
 */
package cn.yg.bb.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.fragment.MainFragment;
import cn.yg.bb.activity.fragment.MineFragment;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.activity.mine.MineLessonKaiActivity;
import cn.yg.bb.activity.mine.MineTeacherFengcaiActivity;
import cn.yg.bb.activity.mine.MineTeacherRuzhuActivity;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.main.FirstRoomBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.Base64;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.util.VersionUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Popup rows; the coach flag decides whether coachView or kaikeView is shown, never both.
     */
    private LinearLayout liveView, coachView, kaikeView;//开课页面中组件
    private ImageView[] iconImgs = new ImageView[2];
    private TextView[] iconTvs = new TextView[2];
    /**
     * Indexed like iconImgs and iconTvs: 0 is home, 1 is mine.
     */
    private int[] unSelectImgs = new int[]{R.mipmap.img_bottom_1, R.mipmap.img_bottom_2};
    private int[] selectImgs = new int[]{R.mipmap.img_bottom_1_select, R.mipmap.img_bottom_2_select};

    FragmentTransaction ft;
    private MainFragment mainFragment;
    private MineFragment mineFragment;

    private PopupWindow popupWindow;
    private View popView;
    private ImageView closeImg;

    private long exitTime0 = 0;//上次按返回键的时间
    private long exitTime1 = 0;
    /**
     * Raw "url" intent extra; checkShareType rewrites it in place into JSON text.
     */
    private String url;
    /**
     * Rooms from getFirstRoom; null until the first response arrives.
     */
    private ArrayList<FirstRoomBean> firstRooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be read before checkShareType, which parses it.
        url = getIntent().getStringExtra("url");
        initView();
        initPopView();
        VersionUtils.getVerInfo(this, false);
        checkShareType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a uid the mine tab may not stay visible, so the screen is switched back to home.
        if (getUid() == null || getUid().length() <= 0) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mineFragment).show(mainFragment);
            slectFooterView(0);
            ft.commitAllowingStateLoss();//解决crash
        }
        loginYunXin();
        // Asked again on every resume so the popup reflects a login done on another screen.
        if (isLogin()) {
            getIsCoach();
        }
        // Fetched again on every resume, so the live entry always opens the latest first room.
        getFirstRoom();
    }

    private void initView() {
        iconImgs[0] = (ImageView) findViewById(R.id.img_home_page);
        iconImgs[1] = (ImageView) findViewById(R.id.img_mine);
        iconTvs[0] = (TextView) findViewById(R.id.tv_home_page);
        iconTvs[1] = (TextView) findViewById(R.id.tv_mine);
        slectFooterView(0);

        ft = getSupportFragmentManager().beginTransaction();
        mainFragment = new MainFragment();
        mineFragment = new MineFragment();
        // Both fragments share one container and are afterwards only hidden or shown, so each
        // keeps its state across tab switches.
        ft.add(R.id.frame_layout, mainFragment).show(mainFragment);
        ft.add(R.id.frame_layout, mineFragment).hide(mineFragment);
        ft.commitAllowingStateLoss();//解决crash
    }

    private void initPopView() {
        popView = View.inflate(this, R.layout.view_popupwindow_main, null);
        popupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        liveView = (LinearLayout) popView.findViewById(R.id.view_live);
        coachView = (LinearLayout) popView.findViewById(R.id.view_coach);
        kaikeView = (LinearLayout) popView.findViewById(R.id.view_kaike);
        closeImg = (ImageView) popView.findViewById(R.id.img_close);

        PopupWindowUtils.setOnDismissListener(this, popupWindow);
        liveView.setOnClickListener(this);
        coachView.setOnClickListener(this);
        kaikeView.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        // Trusts the cached flag first; only when it is false does it ask the server, and the
        // answer updates the rows later through getIsCoach.
        if (isCoach()) {//是老师
            coachView.setVisibility(View.GONE);
            kaikeView.setVisibility(View.VISIBLE);
        } else {
            if (isLogin()) {
                getIsCoach();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_live://直播课程
                // Until getFirstRoom has returned a non-empty list, the entry only asks the user
                // to wait.
                if (firstRooms == null || firstRooms.size() <= 0) {
                    AndroidUtils.Toast("数据加载中，请稍等");
                } else {
                    Intent intent = new Intent(this, LiveActivity.class);
                    // Only the first room in the list is used.
                    intent.putExtra("roomid", firstRooms.get(0).getRoom_id());
                    intent.putExtra("name", firstRooms.get(0).getName());
                    AndroidUtils.startActivity(this, intent, true);
                }
                break;
            case R.id.view_coach://我要当老师
                if (checkLogin()) {
                    MineTeacherRuzhuActivity.startActivity(this);
                }
                break;
            case R.id.view_kaike://我要开课
                if (checkLogin()) {
                    MineLessonKaiActivity.startActivity(this);
                }
                break;
            case R.id.img_close://关闭PopupWindow
                break;
        }
        // Every branch, including close, ends by dismissing the popup.
        popupWindow.dismiss();
    }

    /**
     * Starts a transaction on every tab click; the popup case, and a mine click refused by
     * checkLogin, commit it with no operations.
     */
    public void onTabClicked(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.layout_home_page://首页
                ft.hide(mineFragment).show(mainFragment);
                slectFooterView(0);
                break;
            case R.id.img_kaike://我要开课、直播课程
                PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.layout_mine://我的
                // The mine tab is shown only when checkLogin passes; otherwise the current tab and
                // footer stay as they were.
                if (checkLogin()) {
                    ft.hide(mainFragment).show(mineFragment);
                    slectFooterView(1);
                }
                break;
        }
        ft.commitAllowingStateLoss();//解决crash
    }

    /**
     * Highlights position and resets every other footer icon and label; a position outside 0 and 1
     * leaves both unselected.
     */
    private void slectFooterView(int position) {
        for (int i = 0; i < iconImgs.length; i++) {
            if (position == i) {
                if (iconTvs[i] != null) {
                    iconTvs[i].setTextColor(getResources().getColor(R.color.green));
                }
                Glide.with(this).load(selectImgs[i]).into(iconImgs[i]);
            } else {
                if (iconTvs[i] != null) {
                    iconTvs[i].setTextColor(getResources().getColor(R.color.text));
                }
                Glide.with(this).load(unSelectImgs[i]).into(iconImgs[i]);
            }
        }
    }

    /**
     * Same coach query as after login, but here it also switches the popup rows once the new flag
     * is stored, which needs initPopView to have created them.
     */
    private void getIsCoach() {
        String xmethod = "iscoach";
        String xservice = "coach";
        UIDBean bean = new UIDBean();
        bean.setUid(getUid());
        Http.post(bean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH,
                        JsonUtils.getIsCoach(JsonUtils.getContent(result)));
                if (isCoach()) {//是老师
                    coachView.setVisibility(View.GONE);
                    kaikeView.setVisibility(View.VISIBLE);
                } else {
                    coachView.setVisibility(View.VISIBLE);
                    kaikeView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the recommended rooms with no request body; on failure the earlier list, if any, is
     * kept.
     */
    private void getFirstRoom() {
        Http.post(null, URL.URL_HOME_RECOMMEND_FIRST_ROOM, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                firstRooms = JsonUtils.getFirstRooms(JsonUtils.getContent(result));
            }
        });
    }

    /**
     * 点击两次返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super, so back never finishes this screen by itself. A press
        // more than 1000 ms after the last prompt shows the prompt and records the time. A press
        // within that second falls through, and because exitTime1 always stays 0 the second test
        // always holds, so MyActivityManager clears all activities.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime0) > 1000) {
                AndroidUtils.Toast(this, "再点一次退出");
                exitTime0 = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - exitTime1) > 1000) {
                MyActivityManager.clearActivities();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkShareType() {
        L.e("url---" + url);
        // Turns a query string into JSON text by adding quotes around every & and =. Example:
        // "shareType=3&room_id=7&name=x" becomes {"shareType":"3","room_id":"7","name":"x"}; this
        // assumes that keys and values contain no &, = or quote characters.
        if (!JsonUtils.isEmpty(url)) {
            url = url.replace("&", "\",\"");
            url = url.replace("=", "\":\"");
            url = "{\"" + url + "\"}";
            L.e("url---" + url);

            try {
                JSONObject jobj = new JSONObject(url);
                if (jobj.has("shareType")) {
                    // getInt accepts the quoted "3" because JSONObject converts numeric strings.
                    int shareType = jobj.getInt("shareType");
                    if (shareType == 1) {//老师风采
                        MineTeacherFengcaiActivity.startActivity(this, jobj.getString("id"));
                    } else if (shareType == 2) {//课程详情
                        LessonDetailActivity.startActivity(this, jobj.getString("id"), 4);
                    } else if (shareType == 3) {//直播间
                        Intent intent = new Intent(this, LiveActivity.class);
                        intent.putExtra("roomid", jobj.getString("room_id") + "");
                        intent.putExtra("name", Base64.BinstrToStr(jobj.getString("name")));
                        AndroidUtils.startActivity(this, intent, true);
                        L.e("url---" + Base64.BinstrToStr(jobj.getString("name")));
                    }
                }
            } catch (JSONException e) {
                // Malformed text or a missing id, room_id or name field ends up here and is only
                // logged, so the app stays on the main screen.
                e.printStackTrace();
            }
        }
    }

}
