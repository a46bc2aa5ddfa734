/*
 * Renders a list of live messages with two row layouts: entries whose bean type is 0 use the
 * system layout, and every other entry uses the person layout, which adds an avatar.
 * getItemViewType picks the layout from the bean, and onCreateViewHolder inflates the matching
 * holder. onBindViewHolder then casts back to that holder, so these three methods must agree on
 * the type codes. Each row's text is the account followed by the message, passed through
 * EmojiUtils, with the account part coloured orange. Avatar taps go to the registered
 * OnItemClickListener along with the row position.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.LiveMessageBean;
import cn.yg.bb.util.EmojiUtils;
import cn.yg.bb.util.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LiveMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is stored as the same object, so changes the caller makes appear only
     * after the adapter is notified.
     */
    private ArrayList<LiveMessageBean> arrayList;
    /**
     * These are view-type codes, not bean types: getItemViewType maps bean type 0 to
     * TYPE_MESSAGE_SYSTEM and any other bean type to TYPE_MESSAGE_PERSON.
     */
    private int TYPE_MESSAGE_SYSTEM=0,TYPE_MESSAGE_PERSON=1;
    private OnItemClickListener onItemClickListener;

    public LiveMessageAdapter(Context context, ArrayList<LiveMessageBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType== TYPE_MESSAGE_SYSTEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_message_system, parent, false);
            holder = new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_message_person, parent, false);
            holder = new ViewHolder2(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveMessageBean item = arrayList.get(position);
        if (getItemViewType(position) == TYPE_MESSAGE_SYSTEM) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            // Account and message are joined with no separator, so the account fills characters 0
            // to account length. For account "Amy" and message ": hi", the text is "Amy: hi" and
            // the orange span covers indices 0 to 3.
            String message = item.getAccount() + item.getMessage();
            // The colour span is set on the spannable that EmojiUtils returns, so it is added on
            // top of whatever that call produced.
            SpannableString spannableString = EmojiUtils.getEmotionContent(context,holder1.messageTv,message);
            spannableString.setSpan(new
                            ForegroundColorSpan(context.getResources().getColor(R.color.orange)),
                    0,item.getAccount().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder1.messageTv.setText(spannableString);
        } else {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            String message = item.getAccount() + item.getMessage();
            SpannableString spannableString = EmojiUtils.getEmotionContent(context,holder2.messageTv,message);
            spannableString.setSpan(new
                            ForegroundColorSpan(context.getResources().getColor(R.color.orange)),
                    0,item.getAccount().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder2.messageTv.setText(spannableString);
            //头像
            Glide.with(context).load(item.getHeadUrl()).error(R.mipmap.img_head).transform(new GlideCircleTransform(context)).into(holder2.headImg);
            // The click listener is set again on every bind because holders are recycled. Each
            // listener reports the position captured when that row was bound.
            holder2.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onHeadImgClick(view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * 重写方法获取类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only bean type 0 yields a system row. A bean of type 1 or 2, for example, is shown as a
        // person message.
        return arrayList.get(position).getType()==0?TYPE_MESSAGE_SYSTEM:TYPE_MESSAGE_PERSON;
    }

    /**
     * 系统信息
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        private TextView messageTv;

        public ViewHolder1(View itemView) {
            super(itemView);
            messageTv = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    /**
     * 个人信息
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView headImg;
        private TextView messageTv;

        public ViewHolder2(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.img_head);
            messageTv = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener {
        void onHeadImgClick(View view, int position);
    }
}
