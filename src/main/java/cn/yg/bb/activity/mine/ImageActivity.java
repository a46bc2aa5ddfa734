/*
 * Shows one image on a screen with a black toolbar: startActivity puts the URL into the "imgUrl"
 * extra, and onCreate reads it back and hands it to Glide, which draws it into the layout's image
 * view.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

import com.bumptech.glide.Glide;

/**
 * 查看大图
 */
public class ImageActivity extends BaseActivity {

    private String imgUrl;
    private ImageView img;

    public static void startActivity(Context context, String imgUrl) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imgUrl = getIntent().getStringExtra("imgUrl");
        img = (ImageView) findViewById(R.id.img);
        initBlackToolbar();
        // If the URL fails to load, Glide shows the img_head resource instead.
        Glide.with(this).load(imgUrl).error(R.mipmap.img_head).into(img);
    }
}
