/*
 * Edits one text field of the user profile, chosen by the integer type in the launching Intent: 1
 * is the nickname, 2 the address and 3 the detailed address. onCreate reads the type and starting
 * text, and initView sets the title and fills the EditText. The onSave click runs checkInput, then
 * posts the trimmed text for the current type. On success the cached UserInfoBean is rewritten
 * with that text and the screen closes; on failure the server message is toasted and the screen
 * stays open.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.mine.ChangeDetailAddressRequestBean;
import cn.yg.bb.bean.mine.ChangeNickNameRequestBean;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;

/**
 * 修改昵称、修改地址、修改详细地址
 * 类型判断：1：昵称；2：地址。；3：详细地址；
 */
public class MineInfoEditActivity extends BaseActivity {

    private EditText edt;

    private String content;
    private int type;

    /**
     * The extra keys "type" and "string" must match the keys read back in onCreate.
     */
    public static void startActivity(Context context, int type, String content) {
        Intent intent = new Intent(context, MineInfoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("string", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info_edit);
        // A missing type falls back to 0, which gives an empty title, no length filter, a passing
        // checkInput and no request from onSave.
        type = getIntent().getIntExtra("type", 0);
        content = getIntent().getStringExtra("string");

        initView();
    }

    private void initView() {
        setTitle(getTitleString());
        initBlackToolbar();

        edt = findViewById(R.id.edt);

        // If the "string" extra is absent, content is null and the field starts empty.
        edt.setText(content);

        if (type == 1){
            // Only nicknames are capped, at 16 characters as typed; the other types have no limit.
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
    }

    private String getTitleString() {
        // For example, type 3 skips the first two tests and yields "修改详细地址"; any value other than
        // 1, 2 or 3 yields "".
        return type == 1 ? "修改昵称" : (type == 2 ? "修改地址" : (type == 3 ? "修改详细地址" : ""));
    }

    public void onSave(View view) {
        if (checkInput()){
            if (type == 1){
                changeNickName();
            }
            if (type == 2){

            }
            if (type == 3){
                changeDetailAddress();
            }
        }
    }

    private boolean checkInput(){
        // Trimmed, so input of only spaces counts as empty and is refused for types 1 and 3.
        String input = edt.getText().toString().trim();
        if (type == 1){
            if (input.length() <= 0){
                AndroidUtils.Toast("请输入名称");
                return false;
            }
        }
        if (type == 2){}

        if (type == 3){
            if (input.length() <= 0){
                AndroidUtils.Toast("请输入详细地址");
                return false;
            }
        }
        return true;
    }

    private void changeNickName() {
        // Kept final so the callback stores exactly the text that was sent, even if the field is
        // edited while the request is pending.
        final String newNickName = edt.getText().toString().trim();
        ChangeNickNameRequestBean requestBean = new ChangeNickNameRequestBean();
        requestBean.setU_token(getToken());
        requestBean.setNick_name(newNickName);
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_NICK_NAME, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineInfoEditActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Reads the cached profile, changes only the nickname and writes the whole bean
                // back under the same key, so readers of SP_KEY_USER_ALL_INFO see the new name.
                UserInfoBean userInfoBean = getAllUserInfo();
                userInfoBean.setNick_name(newNickName);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
                // The screen closes only on success, so after a failure the typed text is still
                // there to retry.
                finish();
            }
        });
    }

    private void changeDetailAddress(){
        final String detaileAddress = edt.getText().toString().trim();
        ChangeDetailAddressRequestBean requestBean = new ChangeDetailAddressRequestBean();
        requestBean.setU_token(getToken());
        requestBean.setDetailedAddress(detaileAddress);
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_ADDRESS_DETAIL, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineInfoEditActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                UserInfoBean userInfoBean = getAllUserInfo();
                // Same read, modify and write of the cached profile as for the nickname, touching
                // only the detailed address.
                userInfoBean.setDetailed_address(detaileAddress);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
                finish();
            }
        });
    }
}
