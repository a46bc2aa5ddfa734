/*
 * Shows a course's detail page: it loads the course, then the list of course tags, then builds two
 * tabs and fills the header, and finally asks the server which buy or room buttons the signed-in
 * user should see. Each step starts the next from its network callback, so resultBean, typeList
 * and stateBean are filled in that order and the later UI code depends on them. The from extra,
 * set by startActivity, picks the detail endpoint, whether sharing is offered and whether any
 * action buttons appear at all. Buying spends the user's coin balance and opens a recharge dialog
 * when the server returns an empty body, while an Alipay path starts from the pay popup.
 */
package cn.yg.bb.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.fragment.LessonCoachFragment;
import cn.yg.bb.activity.fragment.LessonDescFragment;
import cn.yg.bb.activity.mine.MineQianbaoYangBiChongzhiActivity;
import cn.yg.bb.adapter.main.MainViewPagerAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.AppPayBean;
import cn.yg.bb.bean.ShareRequestBean;
import cn.yg.bb.bean.ShareRequestDataBean;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.mine.LessonStateRequestBean;
import cn.yg.bb.bean.mine.MineLessonDetailRequestBean;
import cn.yg.bb.bean.mine.MineLessonDetailResultBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.StateBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.util.ShareUitls;
import cn.yg.bb.util.TimeUtils;
import cn.yg.bb.view.MyViewPager;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LessonDetailActivity extends BaseActivity {
    /**
     * Message code put on the Alipay result posted to getHandler(), so the handler can tell it
     * from other messages.
     */
    private int SDK_PAY_FLAG = 11;

    // 控件
    private ImageView img;
    private ImageView ybImg;
    private TextView timeTv;
    private TextView nameTv;
    private TextView newPriceTv, oldPriceTv;
    private Button buyBtn;
    private LinearLayout xueyuanView;
    private Button roomActionBtn;
    private Button roomTeacherBtn;

    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private MainViewPagerAdapter adapter;

    // 支付
    private View payView;
    private PopupWindow payPopupWindow;
    private ImageView closeImg;
    private TextView moneyTv;
    private Button payBtn;

    private String id;
    /**
     * Entry mode from the launching screen; it defaults to 1 when absent. Values 1 and 3 hide
     * every action button, and 2 or 4 and above enable sharing and the readCourseDetail endpoint.
     */
    private int from;
    /**
     * Course and coach details from the first request; stays null until initData succeeds, and the
     * header, tabs, sharing and room buttons all read it.
     */
    private MineLessonDetailResultBean resultBean;
    /**
     * Tag list passed to both tab fragments; share() also waits for it, so sharing works only
     * after initTypes has succeeded.
     */
    private ArrayList<MineLessonTypeBean> typeList;
    /**
     * Purchase and role state from payJudge; null until the first successful initState, which
     * onBuy allows for.
     */
    private StateBean stateBean;
    /**
     * Tab titles in the same order as the fragments added in initTypes, so title 0 labels the
     * description page and title 1 the coach page.
     */
    private String[] titles = {"课程介绍", "教练介绍"};
    private List<Fragment> fragments;

    /**
     * Order string from the AppPay request, kept in a field so the background pay thread can read
     * it.
     */
    private String orderInfo;

    /**
     * Launch helper; the extra names "id" and "from" must match what onCreate reads.
     */
    public static void startActivity(Context context, String id, int from) {
        Intent intent = new Intent(context, LessonDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);

        // The extras must be read before initView, because initView checks from to decide whether
        // to add the share menu.
        id = getIntent().getStringExtra("id");
        from = getIntent().getIntExtra("from", 1);

        initView();
        initListener();

        // With a missing or empty id no request is made and the page keeps its hidden buttons and
        // empty tabs.
        if (id != null && id.length() > 0) initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again on return from other screens such as recharge or live
        // rooms. Modes 1 and 3 keep everything hidden; other modes refresh the buttons, but only
        // once the course has loaded, since initTypes triggers the first initState itself.
        if (from == 1 || from == 3) {
            buyBtn.setVisibility(View.GONE);
            xueyuanView.setVisibility(View.GONE);
            roomActionBtn.setVisibility(View.GONE);
            roomTeacherBtn.setVisibility(View.GONE);
        } else {
            if (resultBean != null) initState();
        }
    }

    private void initView() {
        setTitle("课程详情页");
        initBlackToolbar();
        // Sharing is offered in exactly the modes that use readCourseDetail in initData, for
        // example from 2 or 5 but not 1 or 3.
        if (from >= 4 || from == 2) {
            initToolbarMenu(R.menu.share, new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.share:
                            share();
                            break;
                    }
                    // Returning false leaves the menu event unconsumed for other handlers.
                    return false;
                }
            });
        }

        img = (ImageView) findViewById(R.id.img);
        ybImg = (ImageView) findViewById(R.id.img_yb);
        timeTv = (TextView) findViewById(R.id.tv_begin_time);
        nameTv = (TextView) findViewById(R.id.tv_name);
        newPriceTv = (TextView) findViewById(R.id.tv_price_new);
        oldPriceTv = (TextView) findViewById(R.id.tv_price_old);
        buyBtn = (Button) findViewById(R.id.btn_buy);
        xueyuanView = (LinearLayout) findViewById(R.id.view_xueyuan);
        roomActionBtn = (Button) findViewById(R.id.btn_roon_action);
        roomTeacherBtn = (Button) findViewById(R.id.btn_roon_teacher);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);

        // All action buttons start hidden and are shown only after initState or setState knows the
        // login and purchase state.
        buyBtn.setVisibility(View.GONE);
        xueyuanView.setVisibility(View.GONE);
        roomActionBtn.setVisibility(View.GONE);
        roomTeacherBtn.setVisibility(View.GONE);

        // The pay popup is built once here and reused; its amount text is filled later by
        // setViews.
        payView = View.inflate(this, R.layout.view_popupwindow_pay, null);
        payPopupWindow = new PopupWindow(payView, Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT, true);
        PopupWindowUtils.setOnDismissListener(this, payPopupWindow);
        closeImg = (ImageView) payView.findViewById(R.id.img_close);
        moneyTv = (TextView) payView.findViewById(R.id.tv_money);
        payBtn = (Button) payView.findViewById(R.id.btn_pay);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payPopupWindow.dismiss();
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the order request so it cannot be tapped twice
                // while waiting.
                payPopupWindow.dismiss();
                getOrderInfo();
            }
        });
    }

    private void initListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // The pager's height is reset to the chosen page before switching, so each tab
                // gets the height of its own content.
                viewPager.resetHeight(index);
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // 课程详情
    private void initData() {
        String xmethod;
        // Modes below 4 other than 2 (for example 0, 1 or 3) read readCourseWoDetail; mode 2 and 4
        // or higher read readCourseDetail.
        if (from < 4 && from != 2) {
            xmethod = "readCourseWoDetail";
        } else {
            xmethod = "readCourseDetail";
        }
        String xservice = "course";
        MineLessonDetailRequestBean requestBean = new MineLessonDetailRequestBean();
        requestBean.setId(id);

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // On failure nothing else is loaded, so tabs, header and buttons stay empty until
                // the activity is opened again.
                AndroidUtils.Toast(LessonDetailActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                resultBean = new Gson().fromJson(JsonUtils.getContent(result),
                        MineLessonDetailResultBean.class);

                // The tag request is chained here rather than started in onCreate because the
                // fragments need both resultBean and typeList.
                initTypes(); // 获取所有课程的类型
            }
        });
    }

    // 获取课程类型
    private void initTypes() {
        String xmethod = "readAll";
        String xservice = "courseTag";

        UIDBean requestBean = new UIDBean();
        // A fixed uid is sent, so the result does not depend on who is signed in.
        requestBean.setUid("any");

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                // Failure is only logged; since the fragments, setViews and initState all run from
                // onSuccess, the page stays without tabs or header.
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                typeList = JsonUtils.getMineLessonTypeList(JsonUtils.getContent(result));

                // A fresh fragment list is built each time, holding the pager and the loaded data;
                // both fragments get the same resultBean and typeList.
                fragments = new ArrayList<>();
                fragments.add(new LessonDescFragment(viewPager, resultBean, typeList));
                fragments.add(new LessonCoachFragment(viewPager, resultBean, typeList));

                adapter = new MainViewPagerAdapter(getSupportFragmentManager(), LessonDetailActivity.this, fragments, titles);
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setAdapter(adapter);
                // Sizes the pager to the first page, matching the tab that is selected after
                // setup.
                viewPager.resetHeight(0);

                // Header first, then the button state, which may start another request.
                setViews();
                initState();
            }
        });
    }

    // 获取状态
    private void initState() {
        // Logged-in users get the server's payJudge answer and setState; guests are handled
        // locally without a request.
        if (isLogin()) {
            String xmethod = "payJudge";
            String xservice = "sweepCodePay";
            LessonStateRequestBean requestBean = new LessonStateRequestBean();
            requestBean.setCourseId(id);
            requestBean.setUserId(getUid());

            Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
                @Override
                public void onFailed(String msg) {
                    L.e(msg);
                }

                @Override
                public void onSuccess(String result) {
                    L.e(result);

                    stateBean = JsonUtils.getState(JsonUtils.getContent(result));
                    setState();
                }
            });

        } else {
            if (from == 1 || from == 3) {
                buyBtn.setVisibility(View.GONE);
                xueyuanView.setVisibility(View.GONE);
                roomActionBtn.setVisibility(View.GONE);
                roomTeacherBtn.setVisibility(View.GONE);
            } else {
                // Guests in buying modes see a gray buy button, which onBuy sends through
                // checkLogin, and the room button; setState later sets the buy button green again.
                buyBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                buyBtn.setVisibility(View.VISIBLE);
                xueyuanView.setVisibility(View.GONE);
                roomActionBtn.setVisibility(View.VISIBLE);
                roomTeacherBtn.setVisibility(View.GONE);
            }
        }
    }

    private void setViews() {
        // Cover image, title bar and name all come from the course object; the title set in
        // initView is replaced here.
        Glide.with(this).load(resultBean.getCourse().getCover_picture()).into(img);
        setTitle(resultBean.getCourse().getName());

        nameTv.setText(resultBean.getCourse().getName());
        timeTv.setText("上课时间：" + TimeUtils.getStringTime(resultBean.getCourse().getBegintime()));
        // A promotional price of zero or less counts as free: the coin icon is hidden and the text
        // reads 免费 in orange.
        if (resultBean.getCourse().getPromotional() <= 0) {
            ybImg.setVisibility(View.GONE);
            newPriceTv.setText("免费");
            newPriceTv.setTextColor(getResources().getColor(R.color.orange));
        } else {
            ybImg.setVisibility(View.VISIBLE);
            // The cast drops any fraction for the header, so 12.5 shows as 12, while moneyTv below
            // shows the value as is.
            newPriceTv.setText("" + (int) resultBean.getCourse().getPromotional());
            newPriceTv.setTextColor(getResources().getColor(R.color.green));
        }
        // The list price is shown with a yuan sign and struck through beside the coin price.
        oldPriceTv.setText("¥" + resultBean.getCourse().getPrice());
        oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        moneyTv.setText("" + resultBean.getCourse().getPromotional());
    }

    private void setState() {
        if (from == 1 || from == 3) {
            buyBtn.setVisibility(View.GONE);
            xueyuanView.setVisibility(View.GONE);
            roomActionBtn.setVisibility(View.GONE);
            roomTeacherBtn.setVisibility(View.GONE);
        } else {
            // Green marks the buy button as active for logged-in users, replacing the gray that
            // initState sets for guests.
            buyBtn.setBackgroundColor(getResources().getColor(R.color.green));
            // xueyuanView is shown only for role 2. Roles 0 and 3 are treated alike. A course_state
            // outside the listed values shows only the room button; a role outside them leaves the
            // buttons as they were.
            if (stateBean.getCourse_state() == 0) {
                if (stateBean.getRole() == 0 || stateBean.getRole() == 3) {
                    // A payJudge of 3 hides the buy button for roles 0 and 3 while the course
                    // state is 0; every other payJudge value keeps it visible.
                    if (stateBean.getPayJudge() == 3) {
                        buyBtn.setVisibility(View.GONE);
                        xueyuanView.setVisibility(View.GONE);
                        roomActionBtn.setVisibility(View.VISIBLE);
                        roomTeacherBtn.setVisibility(View.GONE);
                    } else {
                        buyBtn.setVisibility(View.VISIBLE);
                        xueyuanView.setVisibility(View.GONE);
                        roomActionBtn.setVisibility(View.VISIBLE);
                        roomTeacherBtn.setVisibility(View.GONE);
                    }
                } else if (stateBean.getRole() == 1) {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.GONE);
                    roomActionBtn.setVisibility(View.VISIBLE);
                    roomTeacherBtn.setVisibility(View.GONE);
                } else if (stateBean.getRole() == 2) {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.VISIBLE);
                    roomActionBtn.setVisibility(View.VISIBLE);
                    roomTeacherBtn.setVisibility(View.GONE);
                }
            } else if (stateBean.getCourse_state() == 1) {
                // In course state 1 the teacher room button replaces the room action button for
                // roles 1 and 2, and role 2 also keeps the student list.
                if (stateBean.getRole() == 0 || stateBean.getRole() == 3) {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.GONE);
                    roomActionBtn.setVisibility(View.VISIBLE);
                    roomTeacherBtn.setVisibility(View.GONE);
                } else if (stateBean.getRole() == 1) {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.GONE);
                    roomActionBtn.setVisibility(View.GONE);
                    roomTeacherBtn.setVisibility(View.VISIBLE);
                } else if (stateBean.getRole() == 2) {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.VISIBLE);
                    roomActionBtn.setVisibility(View.GONE);
                    roomTeacherBtn.setVisibility(View.VISIBLE);
                }
            } else if (stateBean.getCourse_state() == 2) {
                // In course state 2 only role 2 differs from the rest, by also showing the student
                // list.
                if (stateBean.getRole() == 2) {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.VISIBLE);
                    roomActionBtn.setVisibility(View.VISIBLE);
                    roomTeacherBtn.setVisibility(View.GONE);
                } else {
                    buyBtn.setVisibility(View.GONE);
                    xueyuanView.setVisibility(View.GONE);
                    roomActionBtn.setVisibility(View.VISIBLE);
                    roomTeacherBtn.setVisibility(View.GONE);
                }
            } else {
                buyBtn.setVisibility(View.GONE);
                roomActionBtn.setVisibility(View.VISIBLE);
                roomTeacherBtn.setVisibility(View.GONE);
            }
        }
    }

    public void onBuy(View view) {
        // checkLogin gates the whole purchase; the dialog and request below run only when it
        // returns true.
        if (checkLogin()) {
            // payJudge 1 asks for confirmation first because the course clashes in time with one
            // already bought.
            if (stateBean != null && stateBean.getPayJudge() == 1) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("该课程与已购买课程时间上有冲突，确认购买？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Checked again inside the dialog because the click happens later;
                                // payJudge 2 never leads to a purchase.
                                if (resultBean != null && stateBean.getPayJudge() != 2) {
                                    buyLessonWithYb();
                                }
                            }
                        })
                        .show();
            } else if (resultBean != null && (stateBean == null || stateBean.getPayJudge() != 2)) {
                buyLessonWithYb();
            }
        }
    }

    // 氧币购买
    private void buyLessonWithYb() {
        // Buys with the coin balance on the server; the price shown in setViews is what gets
        // spent.
        String xmethod = "buyCourseFromCoin";
        String xservice = "BuyCourses";
        AppPayBean requestBean = new AppPayBean();
        requestBean.setCourseId(id);
        requestBean.setUserId(getUid());

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                // An empty response is taken as too few coins and leads to the recharge dialog;
                // any other response refreshes the buttons through initState.
                if (result.equals("")) {
                    showChongzhiDialog();
                } else {
                    initState();
                }
            }
        });
    }

    private void showChongzhiDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_buy_chongzhi, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // show() returns the dialog, which is kept final so both click listeners can dismiss it.
        final AlertDialog alertDialog = builder.show();

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        view.findViewById(R.id.tv_chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The recharge screen opens after the dialog is closed; when the user comes back,
                // onResume refreshes the buttons.
                MineQianbaoYangBiChongzhiActivity.startActivity(LessonDetailActivity.this);
            }
        });
    }

    // 支付
    private void getOrderInfo() {
        String xmethod = "pay";
        String xservice = "AppPay";
        AppPayBean requestBean = new AppPayBean();
        requestBean.setCourseId(id);
        requestBean.setUserId(getUid());

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // Failure shows a fixed message instead of the server's text, then reloads the
                // state so the buttons match the server.
                AndroidUtils.Toast("该课程无法购买");
                initState();
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                orderInfo = JsonUtils.getContent(result);
                zfbPay();
            }
        });
    }

    // 支付宝支付
    private void zfbPay() {
        // A null order string, when the response has no content, does nothing.
        if (orderInfo != null) {
            // A free course (price zero or less) skips Alipay and only refreshes the state.
            if (resultBean.getCourse().getPromotional() <= 0) {
                initState();
            } else {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own
                        // thread and the result map travels to the main thread through
                        // getHandler() with code SDK_PAY_FLAG.
                        PayTask alipay = new PayTask(LessonDetailActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        getHandler().sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    private void share() {
        // Needs both the course, for the share title and image, and typeList, which shows the
        // whole load chain has finished.
        if (resultBean != null && typeList != null) {
            getShareUrl();
        }
    }

    public void onXueyuan(View view) {
        // Opens the student list for this course id.
        XuanyuanActivity.startActivity(this, id);
    }

    /**
     * The action room uses the coach's platform room id and name; it assumes resultBean is loaded,
     * which holds once setState has made the button visible.
     */
    public void onActionRoom(View view) {
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("roomid", resultBean.getCoach().getPlatform_room_id());
        intent.putExtra("name", resultBean.getCoach().getPlatform_room_name());
        AndroidUtils.startActivity(this, intent, true);
    }

    /**
     * The teacher room uses the coach's public room id and name, passed under the same extra keys
     * as the action room.
     */
    public void onTeacherRoom(View view) {
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("roomid", resultBean.getCoach().getPublic_room_id());
        intent.putExtra("name", resultBean.getCoach().getPublic_room_name());
        AndroidUtils.startActivity(this, intent, true);
    }

    // 获取分享链接
    private void getShareUrl() {
        String xmethod = "shareUrls";
        String xservice = "shareUrl";
        ShareRequestBean requestBean = new ShareRequestBean();
        ShareRequestDataBean dataBean = new ShareRequestDataBean();
        dataBean.setId(id);
        // The share payload is serialized with fastjson into a string and set as the request's
        // data field instead of being sent as nested fields.
        dataBean.setShareType(2);
        requestBean.setData(JSON.toJSONString(dataBean));

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                // The share sheet gets the course name and cover from resultBean and the link
                // parsed from the response.
                ShareUitls.showShareView(LessonDetailActivity.this,
                        resultBean.getCourse().getName(),
                        resultBean.getCourse().getCover_picture(),
                        JsonUtils.getUrl(result));
            }
        });
    }
}
