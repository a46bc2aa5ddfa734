/*
 * Shows the user's own courses in three tabs, each a MineLessonKaiFragment built with 1, 2 or 3 in
 * the same order as titles. onResume shows the add button only when the stored hide flag is false,
 * then stores true.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.activity.mine.fragment.MineLessonKaiFragment;
import cn.yg.bb.adapter.main.MainViewPagerAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.MySpUtils;

import java.util.ArrayList;
import java.util.List;

public class MineLessonKaiActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    private MainViewPagerAdapter adapter;
    private String[] titles = {"审核中", "已通过", "不通过"};
    private TextView addTv;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineLessonKaiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_lesson_kai);
        initView();
    }

    private void initView() {
        setTitle("我开的课程");
        initBlackToolbar();
        addTv = (TextView) findViewById(R.id.tv_add);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        // Fragment order must match titles, because the adapter receives both lists.
        fragments.add(MineLessonKaiFragment.newInstance(1));
        fragments.add(MineLessonKaiFragment.newInstance(2));
        fragments.add(MineLessonKaiFragment.newInstance(3));
        adapter = new MainViewPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MySpUtils.getInstance().getBoolean(MySpKey.SP_KEY_HIDE_ADD_TV)) {
            addTv.setVisibility(View.GONE);
        } else {
            addTv.setVisibility(View.VISIBLE);
        }
        // The flag is written true on every resume, so a later resume hides the button even if it
        // was never tapped.
        MySpUtils.getInstance().set(MySpKey.SP_KEY_HIDE_ADD_TV, true);
    }

    /**
     * Opens the new-course screen and hides the button right away, without waiting for the next
     * onResume.
     */
    public void onAdd(View view) {
        MineLessonKaiAddActivity.startActivity(this);
        addTv.setVisibility(View.GONE);
    }
}
