/*
 * Binds a list of course beans to RecyclerView rows that show a rounded cover image, the start
 * time, title, description, a price pair and a status tag worked out from the current clock. The
 * adapter keeps the list given to its constructor rather than a copy, so the item count and each
 * bound row follow that list, and changes to it show up only after the adapter is notified. Row
 * clicks go to the optional listener, which receives the position the row was bound at.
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
import cn.yg.bb.bean.mine.TeacherInfoCourseBean;
import cn.yg.bb.util.GlideCornersTransform;
import cn.yg.bb.util.TimeUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineTeacherFengcaiLessonAdapter extends RecyclerView.Adapter<MineTeacherFengcaiLessonAdapter.ViewHolder> {

    private Context context;

    /**
     * Backing list read by getItemCount and onBindViewHolder; it is the caller's list object,
     * shared rather than copied.
     */
    private ArrayList<TeacherInfoCourseBean> arrayList;

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private MineTeacherFengcaiLessonAdapter.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(MineTeacherFengcaiLessonAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public MineTeacherFengcaiLessonAdapter(Context context, ArrayList<TeacherInfoCourseBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public MineTeacherFengcaiLessonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_lesson,parent,false);
        return new MineTeacherFengcaiLessonAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MineTeacherFengcaiLessonAdapter.ViewHolder holder, final int position) {
        final TeacherInfoCourseBean data = arrayList.get(position);
        // A null or empty cover URL falls back to the local room image with the same rounded
        // transform, so every row gets an image and a recycled row never keeps an older cover.
        if(data.getCover_picture()!=null&&data.getCover_picture().length()>0){
            Glide.with(context).load(data.getCover_picture())
                    .error(R.mipmap.img_room)
                    .transform(new GlideCornersTransform(context,30,true))
                    .into(holder.img);
        }else {
            Glide.with(context).load(R.mipmap.img_room)
                    .error(R.mipmap.img_room)
                    .transform(new GlideCornersTransform(context,30,true))
                    .into(holder.img);
        }
        // Label reads "Class start time:" followed by the formatted begin time.
        holder.timeTv.setText("开课时间："+TimeUtils.getStringTime(data.getBegintime()));
        holder.titleTv.setText(data.getName());
        holder.summaryTv.setText(data.getDescription());
        // A promotional price of zero or below is shown as "Free" (免费) in orange; for example 0
        // gives 免费, while 20 gives ¥20 in green.
        if(data.getPromotional()<=0){
            holder.newPriceTv.setText("免费");
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.orange));
        }else {
            holder.newPriceTv.setText("¥"+data.getPromotional());
            holder.newPriceTv.setTextColor(context.getResources().getColor(R.color.green));
        }
        // The list price is always shown struck through, beside the promotional price.
        holder.oldPriceTv.setText("¥"+data.getPrice());
        holder.oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Status tag: before the begin time the course is enrolling (报名中, orange); until begin
        // time plus duration it is in class (上课中, green); after that it has ended (已结束, gray). The
        // 60*1000 factor treats duration as minutes, so begin 10:00 with duration 90 adds
        // 5,400,000 ms and the tag stays "in class" until 11:30.
        long beginTime = TimeUtils.string2long2(data.getBegintime());
        if(beginTime>System.currentTimeMillis()){
            holder.tagTv.setText("报名中");
            holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }else if(beginTime+data.getDuration()*60*1000>System.currentTimeMillis()){
            holder.tagTv.setText("上课中");
            holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.green));
        }else {
            holder.tagTv.setText("已结束");
            holder.tagTv.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }

        // A new listener is set on each bind, replacing the one left from the row's previous item,
        // and it reports the position captured at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's child views once per inflated layout so that each bind avoids repeated
     * findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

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
            view = (RelativeLayout) itemView.findViewById(R.id.view);
            img = (ImageView) itemView.findViewById(R.id.img);

            tagTv = (TextView) itemView.findViewById(R.id.tv_tag);
            timeTv = (TextView) itemView.findViewById(R.id.tv_begin_time);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            summaryTv = (TextView) itemView.findViewById(R.id.tv_summary);
            newPriceTv = (TextView) itemView.findViewById(R.id.tv_price_new);
            oldPriceTv = (TextView) itemView.findViewById(R.id.tv_price_old);
        }

    }

    /**
     * Receives the clicked row view and the adapter position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
