/*
 * Binds course cards showing a cover, start time, title, description, promotional and original
 * price, and a status tag. The tag comes from comparing the course's start and end with the
 * current clock at bind time. Cards are backed by a list of CourseBean passed in by the caller,
 * and taps on a card are forwarded to OnItemClickListener with its position.
 */
package cn.yg.bb.adapter.main;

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
import cn.yg.bb.bean.main.CourseBean;
import cn.yg.bb.util.GlideCornersTransform;
import cn.yg.bb.util.TimeUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MainLessonAdapter extends RecyclerView.Adapter<MainLessonAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CourseBean> arrayList;
    private OnItemClickListener itemClickListener;
    public MainLessonAdapter(Context context, ArrayList<CourseBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_lesson,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CourseBean item = arrayList.get(position);
        //封面图
        if (item.getCover_picture()!=null&&item.getCover_picture().length()>0) {
            Glide.with(context).load(item.getCover_picture()).error(R.mipmap.img_room).transform(new GlideCornersTransform(context,30,true)).into(holder.img);
        } else {
            Glide.with(context).load(R.mipmap.img_room).error(R.mipmap.img_room).transform(new GlideCornersTransform(context,30,true)).into(holder.img);
        }
        //时间
        String time = "开课时间："+TimeUtils.getStringTime(item.getBegintime());
        holder.timeTv.setText(time);
        //标题
        holder.titleTv.setText(item.getName());
        //简介
        holder.summaryTv.setText(item.getDescription());
        //学币价格
        if (item.getPromotional()<=0) {
            holder.ybImg.setVisibility(View.GONE);
            holder.newPriceTv.setText("免费");
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.ybImg.setVisibility(View.VISIBLE);
            // The (int) cast drops any fractional part before the price is shown.
            holder.newPriceTv.setText(""+(int) item.getPromotional());
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.green));
        }
        //原价
        holder.oldPriceTv.setText("¥"+ item.getPrice());
        // setPaintFlags replaces the paint flags with strike-through alone, marking the original
        // price as superseded.
        holder.oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The status is decided only at bind time. A visible card keeps its tag until it is
        // rebound, even after the course starts or ends.
        long beginTime = TimeUtils.string2long2(item.getBegintime());
        if (beginTime>System.currentTimeMillis()) {
            holder.tagTv.setText("报名中");
            holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.orange));
        } else {
            // Duration is treated as minutes: a duration of 90 gives 90*60*1000 = 5,400,000 ms. A
            // course starting at 10:00 therefore shows "上课中" until 11:30 and "已结束" after that.
            long endTime = beginTime+item.getDuration()*60*1000;
            if (endTime>System.currentTimeMillis()) {
                holder.tagTv.setText("上课中");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                holder.tagTv.setText("已结束");
                holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }
        // The listener is rebuilt on every bind and reports the position captured when the card
        // was bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list exactly, with no header row.
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout view;
        ImageView img,ybImg;
        TextView tagTv,timeTv,titleTv,summaryTv,newPriceTv,oldPriceTv;
        public ViewHolder(View itemView) {
            super(itemView);
            view = (RelativeLayout) itemView.findViewById(R.id.view);
            img = (ImageView) itemView.findViewById(R.id.img);
            ybImg = (ImageView) itemView.findViewById(R.id.img_yb);
            tagTv = (TextView) itemView.findViewById(R.id.tv_tag);
            timeTv = (TextView) itemView.findViewById(R.id.tv_begin_time);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            summaryTv = (TextView) itemView.findViewById(R.id.tv_summary);
            newPriceTv = (TextView) itemView.findViewById(R.id.tv_price_new);
            oldPriceTv = (TextView) itemView.findViewById(R.id.tv_price_old);
        }
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
