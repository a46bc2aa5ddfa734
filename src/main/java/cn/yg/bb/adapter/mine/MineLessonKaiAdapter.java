/*
 * Binds MineLessonKaiListItemBean lessons to the same item_main_lesson layout as
 * MineLessonBmAdapter, also driving the coin icon img_yb beside the price. Only when type is 2
 * does a status tag appear, picked from three states by comparing the current time with the
 * lesson's begin time and its duration. The other fields are filled much as in
 * MineLessonBmAdapter, with a free label for non-positive promotional prices and a struck-through
 * original price; row taps go to the listener set through setOnItemClickListener.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.mine.MineLessonKaiListItemBean;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.util.GlideCornersTransform;
import cn.yg.bb.util.TimeUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineLessonKaiAdapter extends RecyclerView.Adapter<MineLessonKaiAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MineLessonKaiListItemBean> arrayList;
    private OnItemClickListener itemClickListener;
    /**
     * Only the value 2 shows the status tag; every other value hides it.
     */
    private int type;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MineLessonKaiAdapter(Context context, ArrayList<MineLessonKaiListItemBean> arrayList, int type) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_lesson, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MineLessonKaiListItemBean item = arrayList.get(position);

        // Falls back to the bundled img_room when JsonUtils.isEmpty reports the cover empty or its
        // length is zero; img_room is also the error image if the URL fails to load.
        if(!JsonUtils.isEmpty(item.getCover_picture()) && item.getCover_picture().length() > 0) {
            Glide.with(context).load(item.getCover_picture()).error(R.mipmap.img_room).transform(new GlideCornersTransform(context, 30, true)).into(holder.img);
        }else{
            Glide.with(context).load(R.mipmap.img_room).error(R.mipmap.img_room).transform(new GlideCornersTransform(context, 30, true)).into(holder.img);
        }

        if(type != 2){
            holder.tagTv.setVisibility(View.GONE);
        }else{
            holder.tagTv.setVisibility(View.VISIBLE);
            // This millisecond value from TimeUtils.string2long2 anchors all three states, and the
            // tag reflects the moment of binding until the row is rebound.
            long beginTime = TimeUtils.string2long2(item.getBegintime());

            // A start still in the future shows "报名中" on orange; once started, the next test
            // checks whether the class is still running before falling through to "已结束" on gray.
            if(beginTime > System.currentTimeMillis()){
                holder.tagTv.setText("报名中");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.orange));
            }else if((beginTime + item.getDuration() * 60 * 1000) > System.currentTimeMillis()){
                holder.tagTv.setText("上课中");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.green));
            }else{
                holder.tagTv.setText("已结束");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }

        holder.timeTv.setText("开课时间：" + TimeUtils.getStringTime(item.getBegintime()));
        holder.titleTv.setText(item.getName());
        holder.summaryTv.setText(item.getDescription());

        // Non-positive promotional prices hide the coin icon and show "免费" in orange; positive
        // ones show the icon and the amount in green. Visibility, text and colour are all set in
        // both branches so recycled rows never carry over the other state.
        if (item.getPromotional() <= 0) {
            holder.ybImg.setVisibility(View.GONE);
            holder.newPriceTv.setText("免费");
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.ybImg.setVisibility(View.VISIBLE);
            // The int cast drops any fractional part of the amount before + "" turns it into text,
            // and no currency sign is added because the coin icon stands beside it.
            holder.newPriceTv.setText((int)item.getPromotional() + "");
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.green));
        }
        holder.oldPriceTv.setText("¥" + item.getPrice());
        // setPaintFlags replaces the existing flags with only strike-through, so the original
        // price is drawn crossed out.
        holder.oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so the listener must be registered before a row is
                // tapped; position is the value captured at bind time.
                itemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout view;
        ImageView img;
        ImageView ybImg;
        TextView tagTv;
        TextView timeTv;
        TextView titleTv;
        TextView summaryTv;
        TextView newPriceTv;
        TextView oldPriceTv;

        /**
         * Looks up the nine child views once per inflated row, including img_yb for the coin icon.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            img = itemView.findViewById(R.id.img);
            ybImg = itemView.findViewById(R.id.img_yb);
            tagTv = itemView.findViewById(R.id.tv_tag);
            timeTv = itemView.findViewById(R.id.tv_begin_time);
            titleTv = itemView.findViewById(R.id.tv_title);
            summaryTv = itemView.findViewById(R.id.tv_summary);
            newPriceTv = itemView.findViewById(R.id.tv_price_new);
            oldPriceTv = itemView.findViewById(R.id.tv_price_old);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
