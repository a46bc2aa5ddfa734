/*
 * Shows chat messages in a RecyclerView with two row layouts, one for messages from the other
 * party and one for the user's own messages. getItemViewType compares each message's sender
 * account with the logged-in account, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in the text and the avatar for that side. The list passed in is kept by
 * reference, so the caller's changes become visible once the adapter is notified.
 */
package cn.yg.bb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.MyApp;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.EmojiUtils;
import cn.yg.bb.util.GlideCircleTransform;
import cn.yg.bb.util.MySpUtils;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * 消息列表adapter
 */

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    private ArrayList<IMMessage> arrayList;

    private RoomInitResultMemberBean member;

    /**
     * These are the view-type values: FROM (1) marks a message from the other party and TO (0)
     * marks the user's own message.
     */
    private int FROM = 1;
    private int TO = 0;

    public MessageAdapter(Context context, ArrayList<IMMessage> arrayList,RoomInitResultMemberBean member) {
        this.context = context;
        this.arrayList = arrayList;
        this.member = member;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == FROM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_message_from, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_message_to, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IMMessage imMessage = arrayList.get(position);
        // The raw content goes through EmojiUtils together with the TextView, so emoji codes
        // become inline images sized for that view.
        holder.messageTv.setText(EmojiUtils.getEmotionContent(context, holder.messageTv, imMessage.getContent()));

        // The type is worked out again here, so the avatar always matches the layout chosen in
        // onCreateViewHolder.
        if(getItemViewType(position) == FROM){
            // Other-party rows use the avatar of the member given to the constructor; own rows use
            // the avatar URL saved under SP_KEY_USER_AVATAR.
            Glide.with(context).load(member.getAvatar())
                    .transform(new GlideCircleTransform(context)).into(holder.headImg);
        }else{
            Glide.with(context).load(MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_AVATAR))
                    .transform(new GlideCircleTransform(context)).into(holder.headImg);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //判断是自己发送的消息还是对方发送的消息
        if(!arrayList.get(position).getFromAccount().equals(MyApp.loginInfo().getAccount())){
            return FROM;
        }else{
            return TO;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //消息
        private TextView messageTv;
        //头像
        private ImageView headImg;

        public ViewHolder(View itemView) {
            super(itemView);
            messageTv = itemView.findViewById(R.id.tv_message);
            headImg = itemView.findViewById(R.id.img_head);
        }
    }

}
