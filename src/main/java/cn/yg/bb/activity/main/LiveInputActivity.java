/*
 * Bottom-docked message box for the live room, started for a result. An emoji tap inserts the
 * emoji's text at the cursor and re-renders the whole text through EmojiUtils. onClick and
 * showEmoji take taps from the layout. Send trims the text and returns it only when it is
 * non-empty; a tap outside finishes without a result.
 */
package cn.yg.bb.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.yg.bb.R;
import cn.yg.bb.adapter.main.EmojiAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.EmojiBean;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.EmojiUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 直播间发消息：文字与表情输入，发送时以 RESULT_OK 返回，消息在 extra "message" 中
 */
public class LiveInputActivity extends BaseActivity {

    private EditText messageEdt;
    private ImageView emojiImg;
    private RecyclerView emojiRecyclerView;

    private ArrayList<EmojiBean> emojiList;
    private EmojiAdapter emojiAdapter;

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LiveInputActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_input);

        // 底部全宽显示
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        messageEdt = (EditText) findViewById(R.id.edt_msg);
        emojiImg = (ImageView) findViewById(R.id.img_emoji);
        emojiRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_emoji);

        emojiList = EmojiUtils.initAllEmoji();
        emojiAdapter = new EmojiAdapter(this, emojiList);
        // Seven emoji per row.
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        emojiRecyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String emojiText = emojiList.get(position).getText();
                // The new text is built from the plain string, so the emoji's text is inserted,
                // and getEmotionContent then rebuilds the displayed content from the full string.
                StringBuilder msg = new StringBuilder(messageEdt.getText().toString());
                int curPosition = messageEdt.getSelectionStart(); //光标位置
                // Example: with text ab, the cursor at 1 and an emoji text of length 4, the text
                // goes in after a, and the cursor moves to 1 + 4 = 5, just past it.
                msg.insert(curPosition, emojiText);
                messageEdt.setText(EmojiUtils.getEmotionContent(LiveInputActivity.this, messageEdt, msg.toString()));
                messageEdt.setSelection(curPosition + emojiText.length());
            }
        });
    }

    /**
     * Send returns the message; a tap on the outside area closes the input.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                String message = messageEdt.getText().toString().trim();
                // A message made only of spaces trims to empty, so it shows a toast and the screen
                // stays open.
                if (message.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("message", message);
                    setResult(RESULT_OK, intent);
                    // The keyboard is hidden before finish so it closes together with this screen.
                    AndroidUtils.hideSoftInputWindow(this, messageEdt);
                    finish();
                } else {
                    AndroidUtils.Toast(this, "不能发送空消息");
                }
                break;
            case R.id.view_outside:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                break;
        }
    }

    /**
     * 表情面板与键盘切换
     */
    public void showEmoji(View view) {
        // The icon always shows the mode the next tap switches to: the keyboard icon while the
        // emoji panel is open, the emoji icon while typing.
        if (emojiRecyclerView.getVisibility() == View.VISIBLE) {
            emojiRecyclerView.setVisibility(View.GONE);
            AndroidUtils.showSoftInputWindow(this, messageEdt);
            Glide.with(this).load(R.mipmap.img_emoji).into(emojiImg);
        } else {
            emojiRecyclerView.setVisibility(View.VISIBLE);
            AndroidUtils.hideSoftInputWindow(this, messageEdt);
            Glide.with(this).load(R.mipmap.img_keyboard).into(emojiImg);
        }
    }
}
