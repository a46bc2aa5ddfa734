/*
 * Shows the student list for one course. The course id arrives in the intent. initView wires an
 * empty list to XueyuanAdapter, and initData then posts a "listStudent" request to the
 * "orderCourse" service. It appends the parsed entries and shows the empty view when none came
 * back.
 */
package cn.yg.bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.main.XueyuanAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.CourseIdBean;
import cn.yg.bb.bean.main.XueyuanBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;

import java.util.ArrayList;

public class XuanyuanActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private ArrayList<XueyuanBean> arrayList;
    private XueyuanAdapter adapter;

    private String id;

    /**
     * The id is the course id; onCreate reads it back under the same key and sends it as the
     * request's courseId.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, XuanyuanActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xueyuan);

        id = getIntent().getStringExtra("id");

        initView();
        // initData must follow initView, since its callback fills arrayList and toggles emptyView,
        // both set up there.
        initData();
    }

    private void initView() {
        setTitle("学员名单");
        initBlackToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) findViewById(R.id.view_empty);

        arrayList = new ArrayList<>();
        adapter = new XueyuanAdapter(this, arrayList);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(XuanyuanActivity.this));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        String xmethod="listStudent";
        String xservice="orderCourse";
        CourseIdBean requestBean = new CourseIdBean();
        requestBean.setCourseId(id);

        // On failure the message is only logged, so the list stays empty and the empty view keeps
        // whatever visibility the layout gives it.
        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The content part of the response is extracted, parsed into beans and appended to
                // the list the adapter already holds.
                arrayList.addAll(JsonUtils.getXueyuanList(JsonUtils.getContent(result)));
                adapter.notifyDataSetChanged();
                // The empty view is decided from the adapter's count after the update, so a
                // response with zero students shows it and any entry hides it.
                if (adapter.getItemCount() <= 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        });
    }
}
