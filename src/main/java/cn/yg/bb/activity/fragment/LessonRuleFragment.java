/*
 * Builds the rules page of the lesson pager. It inflates the layout, registers the view at index
 * 2, binds three text views and an image view, and then loads one image through Glide from the
 * lesson detail bean.
 */
package cn.yg.bb.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.mine.MineLessonDetailResultBean;
import cn.yg.bb.view.MyViewPager;

import com.bumptech.glide.Glide;

@SuppressLint("ValidFragment")
public class LessonRuleFragment extends BaseFragment {

    private MyViewPager viewPager;
    private TextView ruleTv, refundTipTv, helpTv;
    private ImageView qrCodeImg;
    private MineLessonDetailResultBean resultBean;

    /**
     * resultBean must be non-null and carry a coach, because initData dereferences both without a
     * check.
     */
    public LessonRuleFragment(MyViewPager viewPager, MineLessonDetailResultBean resultBean) {
        this.viewPager = viewPager;
        this.resultBean = resultBean;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_rule, null);
        // Registers this page's view with the pager at index 2, after the description and coach pages.
        viewPager.setObjectForPosition(view, 2);
        initView(view);
        initData();
        return view;
    }

    /**
     * These lookups must happen before initData, which loads into qrCodeImg.
     */
    private void initView(View view){
        ruleTv = view.findViewById(R.id.tv_rule);
        refundTipTv = view.findViewById(R.id.tv_refund_tip);
        helpTv = view.findViewById(R.id.tv_help);
        qrCodeImg = view.findViewById(R.id.img_qr_code);
    }

    private void initData() {
        // Glide is bound to the hosting activity, which is attached during onCreateView.
        Glide.with(getActivity()).load(resultBean.getCoach().getAvatar()).into(qrCodeImg);
    }
}
