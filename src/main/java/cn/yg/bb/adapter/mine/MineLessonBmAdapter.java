/*
 * Binds MineLessonBmItemBean lessons to item_main_lesson rows showing a cover, a status tag, the
 * start time, title, description, a promotional price and a struck-through original price. The
 * constructor's type decides the tag: type 3 hides it, while any other type shows a tag chosen by
 * comparing the lesson's begin time with the current clock. Row taps are forwarded with their
 * position to the listener registered through setOnItemClickListener.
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
import cn.yg.bb.bean.mine.MineLessonBmItemBean;
import cn.yg.bb.util.GlideCornersTransform;
import cn.yg.bb.util.TimeUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineLessonBmAdapter extends RecyclerView.Adapter<MineLessonBmAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MineLessonBmItemBean> arrayList;
    private OnItemClickListener itemClickListener;
    /**
     * Fixed for the adapter's lifetime; only the value 3 is treated specially, by hiding the
     * status tag.
     */
    private int type;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MineLessonBmAdapter(Context context, ArrayList<MineLessonBmItemBean> arrayList, int type) {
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
        MineLessonBmItemBean item = arrayList.get(position);

        // getCover_picture() must not be null here, since length() is called on it directly; an
        // empty string falls back to the bundled img_room, which is also the error image when a
        // URL fails to load.
        if(item.getCover_picture().length() > 0) {
            Glide.with(context).load(item.getCover_picture()).error(R.mipmap.img_room).transform(new GlideCornersTransform(context, 30, true)).into(holder.img);
        }else{
            Glide.with(context).load(R.mipmap.img_room).error(R.mipmap.img_room).transform(new GlideCornersTransform(context, 30, true)).into(holder.img);
        }

        if(type == 3){
            holder.tagTv.setVisibility(View.GONE);
        }else{
            holder.tagTv.setVisibility(View.VISIBLE);
            // TimeUtils.string2long2 turns the begin time string into milliseconds for comparison
            // with System.currentTimeMillis(): a start still in the future shows "报名中" on orange,
            // a start at or before now shows "已结束" on gray. The tag reflects the moment of binding
            // and changes only when the row is rebound.
            long beginTime = TimeUtils.string2long2(item.getBegintime());

            if(beginTime > System.currentTimeMillis()){
                holder.tagTv.setText("报名中");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.orange));
            }else{
                holder.tagTv.setText("已结束");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }

        holder.timeTv.setText("开课时间：" + TimeUtils.getStringTime(item.getBegintime()));
        holder.titleTv.setText(item.getName());
        holder.summaryTv.setText(item.getDescription());

        // Zero or negative promotional prices display "免费" in orange; positive ones display "¥"
        // plus the value in green. Text and colour are both set on each bind so a recycled row
        // does not keep the other branch's colour.
        if (item.getPromotional() <= 0) {
            holder.newPriceTv.setText("免费");
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.newPriceTv.setText("¥" + item.getPromotional());
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.green));
        }
        holder.oldPriceTv.setText("¥" + item.getPrice());
        // setPaintFlags replaces the view's paint flags with just the strike-through flag, drawing
        // a line through the original price.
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
        TextView tagTv;
        TextView timeTv;
        TextView titleTv;
        TextView summaryTv;
        TextView newPriceTv;
        TextView oldPriceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            img = itemView.findViewById(R.id.img);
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
