/*
 * Shows a coach's profile for the uid passed in, reloading it from the server each time the screen
 * resumes so that changes saved on the edit screen appear on return. The coach fetch fills
 * teacherInfoBean and builds a fresh adapter. Only then is the course tag list requested, and the
 * tags whose ids match the coach's stored skilled_course value become the adapter's good lessons.
 * Share and edit do nothing until both the coach data and the tag list have arrived: share asks
 * the server for a link, and edit hands both objects to MineTeacherEditActivity.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.adapter.mine.MineTeacherFengcaiAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.ShareRequestBean;
import cn.yg.bb.bean.ShareRequestDataBean;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.TeacherInfoBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MathUtil;
import cn.yg.bb.util.ShareUitls;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class MineTeacherFengcaiActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private MineTeacherFengcaiAdapter adapter;
    private LinearLayout editView;
    private TeacherInfoBean teacherInfoBean;
    private ArrayList<MineLessonTypeBean> typeList;
    private String uid;

    /**
     * uid must be non-null, because initView compares it with the logged-in uid.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, MineTeacherFengcaiActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_teacher_fengcai);
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches after returning from the edit screen.
        // Each reload replaces the adapter in setValues.
        initData();
    }


    private void initView() {
        initToolbar();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        editView = (LinearLayout) findViewById(R.id.view_edit);
        recyclerView.setFocusable(false);
        // The edit bar appears only when the profile shown belongs to the logged-in user.
        if (uid.equals(getUid())) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        String method = "getCoachAndCourse";
        String service = "coach";
        UIDBean uidBean = new UIDBean();
        uidBean.setUid(uid);
        Http.post(uidBean, URL.DEV_URL, method, service, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                if (JsonUtils.getSuccess(result)) {
                    teacherInfoBean = new Gson().fromJson(JsonUtils.getContent(result), TeacherInfoBean.class);
                    setValues();
                } else {
                    AndroidUtils.Toast("获取教练信息失败");
                }
            }
        });
    }

    private void setValues() {
        // A new adapter is created on every load, so its listener is set again here and initTypes
        // refills its good-lessons list.
        adapter = new MineTeacherFengcaiAdapter(this, teacherInfoBean);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MineTeacherFengcaiAdapter.OnItemClickListener() {
            @Override
            public void onPicItemClick(View v, int position) {
                ImageActivity.startActivity(MineTeacherFengcaiActivity.this, teacherInfoBean.getCoach().getPhoto()[position]);
            }

            @Override
            public void onLessonItemClick(View v, int position) {
                LessonDetailActivity.startActivity(MineTeacherFengcaiActivity.this, teacherInfoBean.getCourses().get(position).getId(), 4);
            }
        });
        initTypes();
    }

    private void initTypes() {
        String method = "readAll";
        String service = "courseTag";
        UIDBean requestBean = new UIDBean();
        // The tag list request carries the literal uid "any" rather than the viewer's uid.
        requestBean.setUid("any");
        Http.post(requestBean, URL.DEV_URL, method, service, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // typeList is assigned here, after teacherInfoBean already exists, and that is
                // what lets onShare and onEdit proceed.
                typeList = JsonUtils.getMineLessonTypeList(JsonUtils.getContent(result));
                ArrayList<String> lessonList = new ArrayList<>();
                // The outer loop follows the derived ids, so lesson names appear in id-list order;
                // an id with no matching tag adds nothing.
                ArrayList<Integer> ids = MathUtil.getLogResult(teacherInfoBean.getCoach().getSkilled_course(), new ArrayList<Integer>());
                for (int i = 0; i < ids.size(); i++) {
                    for (int j = 0; j < typeList.size(); j++) {
                        if (typeList.get(j).getId() == ids.get(i)) {
                            lessonList.add(typeList.get(j).getTag_name());
                        }
                    }
                }
                adapter.setGoodLessons(lessonList);
                adapter.notifyDataSetChanged();
            }
        });
    }


    public void onShare(View v) {
        // Guards against taps before both requests have finished.
        if (teacherInfoBean == null || typeList == null) {
            return;
        }
        getShareUrl();
    }

    public void onEdit(View v) {
        if (teacherInfoBean == null || typeList == null) {
            return;
        }
        MineTeacherEditActivity.startActivity(this, teacherInfoBean, typeList);
    }

    private void getShareUrl() {
        String method = "shareUrls";
        String service = "shareUrl";
        ShareRequestBean requestBean = new ShareRequestBean();
        ShareRequestDataBean dataBean = new ShareRequestDataBean();
        dataBean.setId(teacherInfoBean.getCoach().getId());
        dataBean.setShareType(1);
        // The share data goes as a JSON string inside the request, serialized with fastjson.
        requestBean.setData(JSON.toJSONString(dataBean));
        Http.post(requestBean, URL.DEV_URL, method, service, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The share view uses the coach's nickname, avatar and the link read from the
                // response; the response's success flag is not checked.
                ShareUitls.showShareView(MineTeacherFengcaiActivity.this
                        , teacherInfoBean.getUser().getNick_name()
                        , teacherInfoBean.getUser().getAvatar()
                        , JsonUtils.getUrl(result));
            }
        });
    }

}
