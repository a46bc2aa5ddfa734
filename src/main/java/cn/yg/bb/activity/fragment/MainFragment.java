/*
 * Home screen fragment that holds three child fragments in a ViewPager, with tabs labelled from
 * the titles array. The array order must match the order in which the fragments are added.
 */
package cn.yg.bb.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.yg.bb.R;
import cn.yg.bb.adapter.main.MainViewPagerAdapter;
import cn.yg.bb.base.BaseFragment;

/**
 * 首页：直播间、课程、教练三个标签
 */
public class MainFragment extends BaseFragment {

    private String[] titles = {"直播", "课程", "教练"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainRoomFragment());
        fragments.add(new MainLessonFragment());
        fragments.add(new MainTeacherFragment());
        // A limit of 2 keeps both neighbouring pages alive, so all three child fragments stay
        // created while swiping.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager is used because these pages live inside this fragment; each
        // title is looked up by the same index as its fragment.
        viewPager.setAdapter(new MainViewPagerAdapter(getChildFragmentManager(), getActivity(), fragments, titles));
        // setupWithViewPager builds one tab per page from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
