/*
 * Web page screen for a banner. Callers pass the address through startActivity, which puts it in
 * the url extra; onCreate reads that extra and loads it.
 */
package cn.yg.bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

/**
 * 专题课程banner的详情页，显示banner的url_addr网页
 */
public class BannerDetailActivity extends BaseActivity {

    private WebView webView;
    private String url;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, BannerDetailActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        url = getIntent().getStringExtra("url");
        // The title is set before initBlackToolbar because the toolbar takes its text from
        // getTitle.
        setTitle("详情");
        initBlackToolbar();
        webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
