/*
 * Shows an agreement document from the app's bundled HTML assets in a WebView. The integer "type"
 * from the launching intent drives two parallel if-chains: getTitleString picks the toolbar title
 * and getHtmlName picks the asset file. Both chains must be kept in step when a new type is added.
 * The type must be read before initView runs, because both chains use it.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

/**
 * 协议内容
 */
public class XieyiActivity extends BaseActivity {
    /*帮助我们获取协议的类型*/
    private int type;
    private WebView webView;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, XieyiActivity.class);
        // The "type" key must match the one read back in onCreate.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);

        // A missing extra gives 0, which matches no branch, so the default title "协议内容" is shown
        // and the file name is left empty.
        type = getIntent().getIntExtra("type", 0);

        initView();
    }

    private void initView() {
        setTitle(getTitleString());
        initBlackToolbar();
        webView = findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(false);
        // With caching off, each visit reads the asset again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Wide viewport together with overview mode fits the page to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        // The asset prefix is joined with the name from getHtmlName, for example type 2 loads
        // kaikexuzhi.html.
        webView.loadUrl("file:///android_asset/" + getHtmlName());
    }

    /*获取标题内容*/
    public String getTitleString() {
        String title = "协议内容";
        // Types 4 and 5 give a blank title, and any other value keeps the default.
        if (type == 1) {
            title ="示例平台教练入驻协议";
        } else if (type == 2) {
            title = "开课须知";
        } else if (type == 3) {
            title = "示例平台用户服务协议";
        } else if (type == 4) {
            title = "";
        }else if (type == 5) {
            title = "";
        }
        return title;
    }

    /*获取Html文件的名字*/
    public String getHtmlName() {
        String name = "";
        // Types 4 and 5, and any unknown type, give an empty file name.
        if (type == 1) {
            name = "jiaolianruzhuxieyi.html";
        } else if (type == 2) {
            name = "kaikexuzhi.html";
        } else if (type == 3) {
            name = "yonghuzhucexieyi.html";
        } else if (type == 4) {
            name = "";
        }else if (type == 5) {
            name = "";
        }
        return name;
    }
}
