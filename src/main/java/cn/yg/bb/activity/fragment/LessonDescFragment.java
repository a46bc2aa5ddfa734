/*
 * Fills the description page of the lesson pager with the course description, its duration in
 * minutes, the target audience, the notice text and the course's tag name. The view is registered
 * with the pager at index 0. Fields are only filled when resultBean is non-null; otherwise the
 * page keeps its layout defaults.
 */
package cn.yg.bb.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.mine.MineLessonDetailResultBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.view.MyViewPager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LessonDescFragment extends BaseFragment {

    private MyViewPager viewPager;
    private MineLessonDetailResultBean resultBean;
    private TextView descTv,timeLengthTv,peopleTv,attentionTv,typeTv;
    private ArrayList<MineLessonTypeBean> typeList;

    /**
     * typeList is only read inside initData, which runs only when resultBean is non-null.
     */
    public LessonDescFragment(MyViewPager viewPager,MineLessonDetailResultBean resultBean,ArrayList<MineLessonTypeBean> typeList) {
        this.viewPager = viewPager;
        this.resultBean = resultBean;
        this.typeList = typeList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_desc, null);
        viewPager.setObjectForPosition(view,0);
        initView(view);
        if (resultBean != null) {
            initData();
        }
        return view;
    }

    private void initView(View view){
        descTv = view.findViewById(R.id.tv_desc);
        timeLengthTv = view.findViewById(R.id.tv_time_length);
        peopleTv = view.findViewById(R.id.tv_pepole);
        attentionTv = view.findViewById(R.id.tv_attention);
        typeTv = view.findViewById(R.id.tv_lesson_type);
    }

    private void initData(){
        descTv.setText(resultBean.getCourse().getDescription());
        // The numeric duration is joined with the minutes suffix, so a duration of 45 shows as
        // "45分钟".
        timeLengthTv.setText(resultBean.getCourse().getDuration()+"分钟");
        peopleTv.setText(resultBean.getCourse().getCustomer_base());
        attentionTv.setText(resultBean.getCourse().getCustomer_notice());
        // Every type is scanned. If several share the course's tag id, the last one's name wins.
        // If none match, typeTv keeps its layout text.
        for (int i = 0; i <typeList.size() ; i++) {
            if (typeList.get(i).getId() == resultBean.getCourse().getTag_id()){
                typeTv.setText(typeList.get(i).getTag_name());
            }
        }
    }
}
