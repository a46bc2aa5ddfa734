/*
 * Shows the coach page of a lesson detail pager. It fills in the coach's avatar, name and
 * experience, a three-column grid of the coach's skilled courses by tag name, and a photo grid
 * that opens the tapped photo in ImageActivity. The pager, the detail result and the lesson types
 * come only through the constructor. onCreateView registers the inflated view with the pager,
 * binds the views, then fills them. initView must run before initData, because initData writes
 * into the fields initView sets.
 */
package cn.yg.bb.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.activity.mine.ImageActivity;
import cn.yg.bb.adapter.mine.GoodLessonAdapter;
import cn.yg.bb.adapter.mine.MineTeacherFengcaiPictureAdapter;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.mine.MineLessonDetailResultBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.util.GlideCircleTransform;
import cn.yg.bb.util.MathUtil;
import cn.yg.bb.view.MyViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LessonCoachFragment extends BaseFragment {

    private MyViewPager viewPager;
    private RecyclerView lessonRecyclerView,picRecyclerView;
    private ImageView headImg;
    private TextView nameTv,summaryTv;
    private ArrayList<String> lessonList;
    private MineLessonDetailResultBean resultBean;
    private ArrayList<MineLessonTypeBean> typeList;
    private GoodLessonAdapter goodLessonAdapter;
    private MineTeacherFengcaiPictureAdapter pictureAdapter;

    /**
     * The three references are stored as given. initData dereferences resultBean, its coach and
     * typeList without null checks, so all of them must be non-null before onCreateView runs.
     */
    public LessonCoachFragment(MyViewPager viewPager, MineLessonDetailResultBean resultBean, ArrayList<MineLessonTypeBean> typeList) {
        this.viewPager = viewPager;
        this.resultBean = resultBean;
        this.typeList = typeList;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_coach, null);
        // Registers this page's view at index 1, between the description page (0) and the rules
        // page (2).
        viewPager.setObjectForPosition(view, 1);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view){
        headImg = view.findViewById(R.id.img_head);
        nameTv = view.findViewById(R.id.tv_name);
        summaryTv = view.findViewById(R.id.tv_summary);
        lessonRecyclerView = view.findViewById(R.id.recyclerView_lesson);
        picRecyclerView = view.findViewById(R.id.recyclerView_pic);
    }

    private void initData() {
        // getActivity() is non-null here because this runs inside onCreateView while the fragment
        // is attached.
        Glide.with(getActivity()).load(resultBean.getCoach().getAvatar()).transform(new GlideCircleTransform(getActivity())).into(headImg);
        nameTv.setText(resultBean.getCoach().getNick_name());
        summaryTv.setText(resultBean.getCoach().getExperience());
        lessonList = new ArrayList<>();
        ArrayList<Integer> list = new ArrayList<>();
        // The coach's skilled_course value and an empty list go into MathUtil.getLogResult, and
        // its return value replaces list. The integers in that result are matched against type ids
        // below.
        list = MathUtil.getLogResult(resultBean.getCoach().getSkilled_course(), list);
        // Each id is compared with every type, and a name is added for each match. Names therefore
        // follow the order of the ids, a repeated id gives a repeated name, and an id with no
        // matching type adds nothing. For example, ids [2, 5] and types with ids 5, 2, 7 give the
        // names of type 2, then type 5.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < typeList.size(); j++) {
                if (typeList.get(j).getId() == list.get(i)) {
                    lessonList.add(typeList.get(j).getTag_name());
                }
            }
        }
        goodLessonAdapter = new GoodLessonAdapter(getActivity(), lessonList);
        lessonRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Stops the grid from taking focus.
        lessonRecyclerView.setFocusable(false);
        lessonRecyclerView.setAdapter(goodLessonAdapter);
        //风采
        pictureAdapter = new MineTeacherFengcaiPictureAdapter(getActivity(), resultBean.getCoach().getPhoto());
        picRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        picRecyclerView.setFocusable(false);
        picRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new MineTeacherFengcaiPictureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only opens a photo when the photo array is non-empty. position comes from the
                // adapter built on that same array.
                if (resultBean.getCoach().getPhoto().length>0){
                    ImageActivity.startActivity(getActivity(),resultBean.getCoach().getPhoto()[position]);
                }

            }
        });
    }
}
