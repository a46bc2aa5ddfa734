/*
 * Runs the profile tab. On each resume it either loads the signed-in user's details and decides
 * whether the coach card shows, or shows a signed-out placeholder when no uid is stored. The coach
 * decision first calls isCoach() and asks the server through getIsCoach only when that returns
 * false. Server replies are stored through MySpUtils (full user info, nickname, coach flag) and
 * then drawn into the header views. Every row click goes through checkLogin before it opens its
 * activity.
 */
package cn.yg.bb.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.mine.MineActivity;
import cn.yg.bb.activity.mine.MineCouponsActivity;
import cn.yg.bb.activity.mine.MineLessonBmActivity;
import cn.yg.bb.activity.mine.MineLessonKaiActivity;
import cn.yg.bb.activity.mine.MineQianbaoActivity;
import cn.yg.bb.activity.mine.MineTeacherFengcaiActivity;
import cn.yg.bb.activity.mine.MineTeacherRuzhuActivity;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.TokenBean;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The views are bound once in initView; onResume and the network callbacks later change their
     * text and visibility.
     */
    private RelativeLayout mineInfoView, bmKechengView, qianbaoView, couponsView;
    private LinearLayout fengcaiView, kaiKechengView;
    private ImageView headImg, sirenImg;
    private TextView nameTv, nimNoTv;
    private CardView jiaolianView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        headImg = (ImageView) view.findViewById(R.id.img_head);
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        nimNoTv = (TextView) view.findViewById(R.id.tv_nim_no);
        mineInfoView = (RelativeLayout) view.findViewById(R.id.view_mine_info);
        fengcaiView = (LinearLayout) view.findViewById(R.id.view_fengcai);
        kaiKechengView = (LinearLayout) view.findViewById(R.id.view_kecheng_kai);
        bmKechengView = (RelativeLayout) view.findViewById(R.id.view_kecheng_baoming);
        qianbaoView = (RelativeLayout) view.findViewById(R.id.view_qianbao);
        couponsView = (RelativeLayout) view.findViewById(R.id.view_coupons);
        sirenImg = (ImageView) view.findViewById(R.id.img_siren);
        jiaolianView = (CardView) view.findViewById(R.id.view_jiaolian);
        mineInfoView.setOnClickListener(this);
        bmKechengView.setOnClickListener(this);
        qianbaoView.setOnClickListener(this);
        couponsView.setOnClickListener(this);
        fengcaiView.setOnClickListener(this);
        kaiKechengView.setOnClickListener(this);
        sirenImg.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();


        // A null or empty uid counts as signed out.
        if (getUid() != null && getUid().length() > 0) {
            initUserInfo();
            // When isCoach() already returns true, no network check is made and the coach layout
            // is applied at once.
            if (isCoach()) {
                sirenImg.setVisibility(View.GONE);
                jiaolianView.setVisibility(View.VISIBLE);
                qianbaoView.setVisibility(View.VISIBLE);
            } else {
                // Until the server replies, the siren, coach card and wallet keep whatever
                // visibility they had before.
                getIsCoach();
            }
        } else {
            L.e("尚未登录");
            nameTv.setText("请登录");
            nimNoTv.setText("");
            // Signed out: the name field shows a fixed prompt, the account number is blank and the
            // avatar becomes a bundled placeholder image.
            Glide.with(getActivity()).load(R.mipmap.img_room).into(headImg);
            sirenImg.setVisibility(View.VISIBLE);
            jiaolianView.setVisibility(View.GONE);
            // The wallet row is set visible in every branch, whether signed in or not and coach or
            // not.
            qianbaoView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Every navigation below needs checkLogin() to return true; otherwise the click does
        // nothing.
        if (checkLogin()) {
            switch (view.getId()) {
                case R.id.view_mine_info:
                    MineActivity.startActivity(getActivity());
                    break;
                case R.id.view_kecheng_kai:
                    MineLessonKaiActivity.startActivity(getActivity());
                    break;
                case R.id.view_kecheng_baoming:
                    MineLessonBmActivity.startActivity(getActivity());
                    break;
                case R.id.view_qianbao:
                    MineQianbaoActivity.startActivity(getActivity());
                    break;
                case R.id.view_coupons:
                    MineCouponsActivity.startActivity(getActivity());
                    break;
                case R.id.view_fengcai:
                    // The user's own uid is passed, so this opens the coach page for the current
                    // user.
                    MineTeacherFengcaiActivity.startActivity(getActivity(), getUid());

                    break;
                case R.id.img_siren:
                    MineTeacherRuzhuActivity.startActivity(getActivity());
                    break;
                // Views that are not listed, such as the avatar and name, do nothing even though
                // this listener receives the click.
                default:
                    break;
            }
        }

    }


    /**
     * Posts the stored token to the user-center endpoint. On success it parses the content into a
     * UserInfoBean, caches the whole bean and the nickname, and fills the name, account number and
     * avatar.
     */
    private void initUserInfo() {
        TokenBean requestBean = new TokenBean();
        requestBean.setU_token(getToken());
        Http.post(requestBean, URL.DEV_URL_USER_CENTER, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // A failed load only logs and shows a toast; the header keeps its previous text.
                AndroidUtils.Toast(getActivity(), msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                UserInfoBean userInfoBean = new Gson().fromJson(JsonUtils.getContent(result), UserInfoBean.class);
                // The whole bean and the nickname are stored under separate keys, so readers of
                // the nickname key need not parse the full object.
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_NICK_NAME, userInfoBean.getNick_name());
                nameTv.setText(userInfoBean.getNick_name());
                nimNoTv.setText(userInfoBean.getAccount_no());
                // The reply can arrive after the fragment is detached, when getActivity() is null,
                // so the avatar load is skipped because Glide needs a context.
                if (getActivity() != null) {
                    Glide.with(getActivity()).load(userInfoBean.getAvatar()).into(headImg);
                }

            }
        });
    }


    /**
     * Posts the uid to the generic endpoint with the iscoach method of the coach service, stores
     * the returned flag, and then calls isCoach() again to choose the layout.
     */
    private void getIsCoach() {
        String xmethod = "iscoach";
        String xservice = "coach";
        UIDBean uidBean = new UIDBean();
        uidBean.setUid(getUid());
        Http.post(uidBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                // On failure the flag is not stored and the views keep their current visibility.
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, JsonUtils.getIsCoach(JsonUtils.getContent(result)));
                if (isCoach()) {
                    sirenImg.setVisibility(View.GONE);
                    jiaolianView.setVisibility(View.VISIBLE);
                    qianbaoView.setVisibility(View.VISIBLE);
                } else {
                    // Not a coach: the siren image shows and, when clicked, leads to
                    // MineTeacherRuzhuActivity, while the coach card is hidden.
                    sirenImg.setVisibility(View.VISIBLE);
                    jiaolianView.setVisibility(View.GONE);
                    qianbaoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
