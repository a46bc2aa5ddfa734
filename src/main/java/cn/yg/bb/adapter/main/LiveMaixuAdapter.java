/*
 * Lists the mic queue of a live room. onBindViewHolder shows, for each member, an avatar, nickname
 * and account number, a badge for their room role, and a marker on the row that belongs to the
 * current user. Every branch sets its view explicitly, so recycled rows never keep the previous
 * member's badge or marker. Taps on a row go to an optional listener together with the position
 * the row was bound at.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.constant.C;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.GlideCircleTransform;
import cn.yg.bb.util.MySpUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 直播间麦序adapter
 */

public class LiveMaixuAdapter extends RecyclerView.Adapter<LiveMaixuAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RoomInitResultMemberBean> arrayList;

    // 点击事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public LiveMaixuAdapter(Context context, ArrayList<RoomInitResultMemberBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_maixu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RoomInitResultMemberBean roomInitResultMemberBean = arrayList.get(position);

        // If the avatar fails to load, Glide shows img_head, still cropped to a circle.
        Glide.with(context).load(roomInitResultMemberBean.getAvatar()).error(R.mipmap.img_head).
                transform(new GlideCircleTransform(context)).into(holder.headImg);

        // There is no guest fallback here: a member without a nickname shows whatever getNick_name
        // returns.
        holder.nameTv.setText(roomInitResultMemberBean.getNick_name());
        holder.numberTv.setText(roomInitResultMemberBean.getAccount_no());

        // Main teacher and assistant each get their own badge. Every other role loads
        // R.mipmap.none, which clears a badge left over from a recycled row.
        if (roomInitResultMemberBean.getRole() == C.ROLE_MAIN_TEACHER) {
            Glide.with(context).load(R.mipmap.img_fangzhu_z).into(holder.summaryImg);
        } else if (roomInitResultMemberBean.getRole() == C.ROLE_ASSISTANT) {
            Glide.with(context).load(R.mipmap.img_fangzhu_f).into(holder.summaryImg);
        } else {
            Glide.with(context).load(R.mipmap.none).into(holder.summaryImg);
        }

        // equals is called on the member id, so a null id throws. The marker appears only when
        // that id matches the user id saved in preferences.
        if (roomInitResultMemberBean.getId().equals(MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID))) {
            holder.tagImg.setVisibility(View.VISIBLE);
        } else {
            holder.tagImg.setVisibility(View.GONE);
        }

        // 点击事件监听
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing. The position passed on is the one
                // captured when the row was bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // 点击监听接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // 点击view
        RelativeLayout view;
        // 标记
        ImageView tagImg;
        // 头像
        ImageView headImg;
        // 用户的房间身份
        ImageView summaryImg;
        // 昵称
        TextView nameTv;
        // id
        TextView numberTv;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);

            tagImg = itemView.findViewById(R.id.img_tag);
            headImg = itemView.findViewById(R.id.img_head);
            summaryImg = itemView.findViewById(R.id.img_summary);

            nameTv = itemView.findViewById(R.id.tv_nick_name);
            numberTv = itemView.findViewById(R.id.tv_nim_no);
        }
    }

}
