/*
 * Profile detail screen that shows the user's avatar, nickname, account number, birthday, gender
 * and address, and lets the user change them. onResume takes userInfoBean from getAllUserInfo when
 * that returns a profile, and otherwise fetches it from the server and caches it; setValues then
 * copies it into the views. Nickname, avatar and addresses are edited on other screens. Gender (a
 * wheel in a popup) and birthday (a date dialog) are posted from here, and on success the same
 * bean is updated and saved back to the cache. Provinces parsed from the bundled cities asset turn
 * the stored area codes into names.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.CityData;
import cn.yg.bb.bean.TokenBean;
import cn.yg.bb.bean.mine.AreaBean;
import cn.yg.bb.bean.mine.ChangeBirthdayRequestBean;
import cn.yg.bb.bean.mine.ChangeGenderRequestBean;
import cn.yg.bb.bean.mine.NameCodeBean;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NameCodeUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.util.TimeUtils;
import cn.yg.bb.view.WheelView;

import com.bumptech.glide.Glide;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的资料
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView headImg;
    private TextView nickTv;
    private TextView idTv;
    private TextView genderTv;
    private TextView birthdayTv;
    private TextView addressTv;
    private TextView addressDetailTv;

    /**
     * userInfoBean is null until onResume fills it from the cache or the network. onChoose ignores
     * taps until then.
     */
    private UserInfoBean userInfoBean;//用户信息
    private PopupWindow popupWindow;//弹出窗口
    private View popView;//弹出窗口的布局控件
    private WheelView wheelView;//轮播
    private TextView cancleTv;//取消
    private TextView okTv;//确定
    /**
     * Gender options in wheel order; the wheel index picks the entry whose code is sent to the
     * server.
     */
    private ArrayList<NameCodeBean> typeArraylist = new ArrayList<>();//类别名字和代码的集合
    private List<String> typeNames = new ArrayList<>();//类别名字的集合
    /**
     * Readable "province city area" string built by setValues and handed to the address editor; it
     * stays empty until an area code has been resolved.
     */
    private String address = "";

    //性别
    private String gender;

    //省份列表
    private List<AreaBean> provinceList = new ArrayList<>();
    //市数据
    private List<AreaBean> cityList = new ArrayList<>();
    //区数据
    private List<AreaBean> areaList = new ArrayList<>();
    /**
     * Raw JSON text of the cities asset; provinceList is parsed from it once in onCreate.
     */
    private String allCitys;

    //生日
    private String birthDay;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        initView();
        initPopupWindow();
        //获取到城市的集合
        allCitys = CityData.getFromAssets(this, "cities.txt");
        // onCreate runs before onResume, so this list is ready when setValues looks up area codes.
        provinceList = JsonUtils.getAreas(allCitys);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so the views are refilled from the
        // cache or the server on every return.
        if (getAllUserInfo() == null) {
            initUserInfo();
        } else {
            userInfoBean = getAllUserInfo();
            setValues();
        }
    }

    private void initView() {
        setTitle("个人资料");
        initBlackToolbar();
        headImg = (ImageView) findViewById(R.id.img_user_head);
        idTv = (TextView) findViewById(R.id.tv_user_id);
        nickTv = (TextView) findViewById(R.id.tv_user_nick);
        birthdayTv = (TextView) findViewById(R.id.tv_user_birthday);
        genderTv = (TextView) findViewById(R.id.tv_user_gender);
        addressTv = (TextView) findViewById(R.id.tv_user_address);
        addressDetailTv = (TextView) findViewById(R.id.tv_user_address_detail);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        popView = View.inflate(this, R.layout.view_popupwindow_mine_account_type, null);
        // Focusable popup (last argument true) spanning the full width and as tall as its content;
        // the white background together with setOutsideTouchable lets a tap outside close it.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        wheelView = (WheelView) popView.findViewById(R.id.wheel_view);
        cancleTv = (TextView) popView.findViewById(R.id.tv_cancle);
        okTv = (TextView) popView.findViewById(R.id.tv_ok);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        popupWindow.setOutsideTouchable(true);
        cancleTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        PopupWindowUtils.setOnDismissListener(this, popupWindow);
        //初始化数据
        initWheelData();
    }

    /**
     * 初始化弹出框的轮播数据
     */
    private void initWheelData() {
        // Appends to both lists, so a second call would duplicate the options; initPopupWindow is
        // its only caller.
        typeArraylist.addAll(NameCodeUtils.getGenders());
        for (int i = 0; i < typeArraylist.size(); i++) {
            typeNames.add(typeArraylist.get(i).getTypeName());
        }
        wheelView.setItems(typeNames);

        // On the call from onCreate the bean is still null, so the preselection is left to
        // setValues.
        if (userInfoBean != null) {
            // Sex 0 selects the first row and any other value the second.
            if (userInfoBean.getSex() == 0) {
                wheelView.setSeletion(0);
            } else {
                wheelView.setSeletion(1);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                popupWindow.dismiss();
                break;
            case R.id.tv_ok:
                // The label changes before the request is sent; gender holds the chosen entry's
                // code, which updateGender parses as an integer.
                genderTv.setText(wheelView.getSeletedItem());
                gender = typeArraylist.get(wheelView.getSeletedIndex()).getTypeCode();
                popupWindow.dismiss();
                updateGender();
                break;
            default:
                break;
        }
    }

    public void onChoose(View view) {
        // Every row reads or updates the profile, so taps wait until it has loaded.
        if (userInfoBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.view_head:
                //查看头像
                MineInfoHeadActivity.startActivity(this, userInfoBean.getAvatar());
                break;
            // Passes the resolved address names, not the codes, so the editor starts from what the
            // user sees.
            case R.id.view_user_address:
                //选择地址
                MineInfoEditAddressActivity.startActivity(this, address);
                break;
            // The number passed to MineInfoEditActivity goes with the current value: 3 here for
            // the detailed address and 1 below for the nickname.
            case R.id.view_user_address_detail:
                //详细地址
                MineInfoEditActivity.startActivity(this, 3, userInfoBean.getDetailed_address());
                break;
            case R.id.view_user_birthday:
                //生日
                DatePickDialog dialog = new DatePickDialog(this);
                //设置上下年分限制
                dialog.setYearLimt(80);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMD);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // The picked date is formatted by TimeUtils, shown at once and then
                        // posted, so the text changes even if the request later fails.
                        birthDay = TimeUtils.getString(date);
                        birthdayTv.setText(birthDay);
                        updateBirthday();
                    }
                });
                // An existing birthday becomes the dialog's starting date; when it is empty the
                // dialog keeps its own default.
                if (!JsonUtils.isEmpty(userInfoBean.getBirthday())) {
                    dialog.setStartDate(TimeUtils.getDate(userInfoBean.getBirthday()));
                }
                dialog.show();
                break;
            // The window behind is dimmed to half alpha while the gender popup is shown from the
            // bottom.
            case R.id.view_user_gender:
                //性别
                PopupWindowUtils.setBackgroundAlpha(this, 0.5F);
                popupWindow.showAtLocation(genderTv, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.view_user_nick:
                //昵称
                MineInfoEditActivity.startActivity(this, 1, userInfoBean.getNick_name());
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户个人资料
     */
    private void initUserInfo() {
        TokenBean requestBean = new TokenBean();
        requestBean.setU_token(getToken());
        // Runs only when no cached profile exists; on success the parsed bean is stored under
        // SP_KEY_USER_ALL_INFO before the views are filled.
        Http.post(requestBean, URL.DEV_URL_USER_CENTER, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineInfoActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // JsonUtils.getContent pulls the payload out of the response, and Gson maps it
                // onto UserInfoBean.
                userInfoBean = new Gson().fromJson(JsonUtils.getContent(result), UserInfoBean.class);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
                setValues();
            }
        });
    }

    /**
     * 给控件赋值
     */
    private void setValues() {
        nickTv.setText(userInfoBean.getNick_name());
        idTv.setText(userInfoBean.getAccount_no());
        // The avatar URL is loaded straight into the header image, with no fallback image set
        // here.
        Glide.with(this).load(userInfoBean.getAvatar()).into(headImg);
        birthdayTv.setText(userInfoBean.getBirthday());
        genderTv.setText("" + NameCodeUtils.getGenderName(userInfoBean.getSex()));
        addressDetailTv.setText(userInfoBean.getDetailed_address());

        //地址格式：省,市,区 的代码以逗号分隔
        String areaCode = userInfoBean.getArea_code();
        // Codes are matched level by level: "P,C,A" finds province P and parses its children into
        // cityList, then finds city C there and area A among that city's children. A missing level
        // leaves its name empty, so "P" alone gives the province name followed by two spaces.
        if (areaCode != null && areaCode.length() > 0) {
            String[] codes = areaCode.split(",");
            String province = "";
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).getValue().equals(codes[0])) {
                    cityList = JsonUtils.getAreas(provinceList.get(i).getChildren());
                    province = provinceList.get(i).getText();
                }
            }
            String city = "";
            for (int i = 0; i < cityList.size(); i++) {
                // The length checks keep a code with fewer than three parts from indexing past the
                // split array.
                if (codes.length > 1 && cityList.get(i).getValue().equals(codes[1])) {
                    areaList = JsonUtils.getAreas(cityList.get(i).getChildren());
                    city = cityList.get(i).getText();
                }
            }
            String area = "";
            for (int i = 0; i < areaList.size(); i++) {
                if (codes.length > 2 && areaList.get(i).getValue().equals(codes[2])) {
                    area = areaList.get(i).getText();
                }
            }
            address = province + " " + city + " " + area;
            addressTv.setText(address);
        }
        // Keeps the wheel in step with the stored sex, so opening the popup starts on the current
        // value.
        if (userInfoBean.getSex() == 0) {
            wheelView.setSeletion(0);
        } else {
            wheelView.setSeletion(1);
        }
    }

    /**
     * 修改用户生日
     */
    private void updateBirthday() {
        // birthDay was set by the dialog callback just before this call and is sent as the
        // formatted string.
        ChangeBirthdayRequestBean requestBean = new ChangeBirthdayRequestBean();
        requestBean.setU_token(getToken());
        requestBean.setBirthday(birthDay);
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_BIRTHDAY, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineInfoActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The bean and cache change only after the server accepts the value; after a
                // failure the cache keeps the old birthday while the text view shows the new one
                // until setValues runs again.
                userInfoBean.setBirthday(birthDay);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
            }
        });
    }

    /**
     * 修改用户性别
     */
    private void updateGender() {
        ChangeGenderRequestBean requestBean = new ChangeGenderRequestBean();
        requestBean.setU_token(getToken());
        // Integer.valueOf throws NumberFormatException if the gender code is not numeric.
        requestBean.setSex(Integer.valueOf(gender));
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_GENDER, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineInfoActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // As with the birthday, the cached bean is updated only on success.
                userInfoBean.setSex(Integer.valueOf(gender));
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
            }
        });
    }
}
