/*
 * Lets the user pick a province, city and district from three linked wheels in a bottom popup,
 * then sends the chosen area codes to the server. onCreate shows the address text passed in the
 * Intent and builds the popup. initWheelData parses the cities.txt asset into nested AreaBean
 * levels and fills the wheels, starting each at its first entry. Choosing a province rebuilds the
 * city and district lists, and choosing a city rebuilds the districts. Confirming joins the
 * selected names for display and their values as a code, then posts that code; on success only the
 * cached area code changes.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.CityData;
import cn.yg.bb.bean.mine.AreaBean;
import cn.yg.bb.bean.mine.ChangeAreaRequestBean;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MineInfoEditAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView addressTv;
    private String allCitys;
    private String address;
    /**
     * Selected names joined with spaces, shown in addressTv.
     */
    private String addressString;
    /**
     * Selected values joined with commas; this is what updateAddress sends and caches.
     */
    private String addressCode;
    /**
     * Each AreaBean list holds one wheel's entries, and the matching String list below holds their
     * display texts in the same order, so one wheel index picks both.
     */
    private List<AreaBean> provinceList = new ArrayList<>();
    private List<AreaBean> cityList = new ArrayList<>();
    private List<AreaBean> areaList = new ArrayList<>();
    private List<String> provinces = new ArrayList<>();
    private List<String> citys = new ArrayList<>();
    private List<String> areas = new ArrayList<>();

    private View popupView;
    private PopupWindow popupWindow;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    private TextView cancleTv;
    private TextView okTv;

    public static void startActivity(Context context, String address) {
        Intent intent = new Intent(context, MineInfoEditAddressActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info_edit_address);

        address = getIntent().getStringExtra("address");


        addressTv = findViewById(R.id.tv_address);

        addressTv.setText(address);

        setTitle("选择地址");
        initBlackToolbar();

        initPopupWindow();
    }

    private void initPopupWindow() {
        popupView = View.inflate(this, R.layout.view_popupwindow_address, null);
        // The last argument makes the popup focusable, so it takes touches and key events while
        // shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set alongside setOutsideTouchable(true), which older platform
        // versions need before a touch outside dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        popupWindow.setOutsideTouchable(true);

        provinceWheel = popupView.findViewById(R.id.wheel_province);
        cityWheel = popupView.findViewById(R.id.wheel_city);
        areaWheel = popupView.findViewById(R.id.wheel_area);

        cancleTv = popupView.findViewById(R.id.tv_cancle);
        okTv = popupView.findViewById(R.id.tv_ok);

        PopupWindowUtils.setOnDismissListener(this, popupWindow);

        cancleTv.setOnClickListener(this);
        okTv.setOnClickListener(this);

        initWheelData();
    }

    private void initWheelData() {
        // The whole asset is read as one string. getAreas turns it into the province level, and
        // each entry's getChildren is passed to getAreas again for the next level down.
        allCitys = CityData.getFromAssets(this, "cities.txt");
        provinceList = JsonUtils.getAreas(allCitys);
        for (int i = 0; i < provinceList.size(); i++) {
            provinces.add(provinceList.get(i).getText());
        }
        provinceWheel.setItems(provinces);
        provinceWheel.setSeletion(0);

        // Only the first province and its first city are expanded here; other branches are parsed
        // when a wheel selection changes.
        if (provinceList != null && provinceList.size() > 0) {
            cityList = JsonUtils.getAreas(provinceList.get(0).getChildren());
            // citys and areas are cleared and refilled rather than replaced, so each wheel is
            // handed the same list object every time.
            citys.clear();
            for (int i = 0; i < cityList.size(); i++) {
                citys.add(cityList.get(i).getText());
            }
            cityWheel.setItems(citys);

            // Guards against a province with no cities; the district wheel is then left untouched.
            if (citys.size() > 0) {
                cityWheel.setSeletion(0);
                areaList = JsonUtils.getAreas(cityList.get(0).getChildren());
                areas.clear();
                for (int j = 0; j < areaList.size(); j++) {
                    areas.add(areaList.get(j).getText());
                }

                areaWheel.setItems(areas);
                if (areas.size() > 0) {
                    areaWheel.setSeletion(0);
                }
            }
        }

        provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);

                //取出当前的城市信息
                if (provinceList != null && provinceList.size() > 0) {
                    // Reparses the selected province's children, then resets the city wheel to its
                    // first entry and rebuilds the districts from that city.
                    cityList = JsonUtils.getAreas(provinceList.get(selectedIndex - 1).getChildren());
                    citys.clear();
                    for (int i = 0; i < cityList.size(); i++) {
                        citys.add(cityList.get(i).getText());
                    }
                    cityWheel.setItems(citys);

                    if (citys.size() > 0) {
                        cityWheel.setSeletion(0);
                        // Since the city wheel was just reset to 0, the districts always come from
                        // the first city of the new province.
                        areaList = JsonUtils.getAreas(cityList.get(0).getChildren());
                        areas.clear();
                        for (int j = 0; j < areaList.size(); j++) {
                            areas.add(areaList.get(j).getText());
                        }

                        areaWheel.setItems(areas);
                        if (areas.size() > 0) {
                            areaWheel.setSeletion(0);
                        }
                    }
                }
            }
        });

        cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);

                //取出当前的区县信息
                if (cityList != null && cityList.size() > 0) {
                    // Rebuilds only the district level; the province and city selections stay as
                    // they are.
                    areaList = JsonUtils.getAreas(cityList.get(selectedIndex - 1).getChildren());
                    areas.clear();
                    for (int j = 0; j < areaList.size(); j++) {
                        areas.add(areaList.get(j).getText());
                    }
                    areaWheel.setItems(areas);
                    if (areas.size() > 0) {
                        areaWheel.setSeletion(0);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                popupWindow.dismiss();
                break;
            case R.id.tv_ok:
                popupWindow.dismiss();
                // For example, wheels showing A, B and C with values p, c and d give addressString
                // "A B C" and addressCode "p,c,d". With no districts, the strings end in a
                // trailing space or comma.
                addressString = provinceList.get(provinceWheel.getSeletedIndex()).getText() + " " + cityList.get(cityWheel.getSeletedIndex()).getText() + " "
                        + (areaList.size() > 0 ? areaList.get(areaWheel.getSeletedIndex()).getText() : "");
                addressCode = provinceList.get(provinceWheel.getSeletedIndex()).getValue() + "," + cityList.get(cityWheel.getSeletedIndex()).getValue() + ","
                        + (areaList.size() > 0 ? areaList.get(areaWheel.getSeletedIndex()).getValue() : "");
                // The label changes before the request is sent, so it shows the new address
                // whatever the server answers.
                addressTv.setText(addressString);
                updateAddress();
                break;
        }
    }

    public void onShow(View view) {
        // Dims the activity to half alpha, then anchors the popup to the bottom of the window
        // containing the clicked view.
        PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void updateAddress() {
        ChangeAreaRequestBean requestBean = new ChangeAreaRequestBean();
        requestBean.setU_token(getToken());
        requestBean.setAreaCode(addressCode);
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_ADDRESS, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineInfoEditAddressActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                UserInfoBean userInfoBean = getAllUserInfo();
                // Only area_code is rewritten in the cached profile, and the screen is not closed,
                // so the user can pick again.
                userInfoBean.setArea_code(addressCode);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
            }
        });
    }
}
