/*
 * Binds a list of CoachBean entries to RecyclerView rows that show an avatar, a nickname and an
 * experience summary. onCreateViewHolder inflates item_main_teacher_2, ViewHolder caches that
 * row's views once, and onBindViewHolder fills them for each position and forwards row taps to the
 * OnitemClickListener given to setOnitemClickListener.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.CoachBean;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.util.GlideCornersTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MainTeacherAdapter extends RecyclerView.Adapter<MainTeacherAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference rather than copied, so after the caller changes this list it must notify
     * the adapter to keep getItemCount and bindings in step.
     */
    private ArrayList<CoachBean> arrayList;
    private OnitemClickListener itemClickListener;

    public MainTeacherAdapter(Context context, ArrayList<CoachBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_teacher_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CoachBean item = arrayList.get(position);

        // A non-empty URL is loaded with img_teacher as the error image; a null or empty avatar
        // loads img_teacher directly, so every row gets the same corner transform either way.
        if(item.getAvatar() != null && item.getAvatar().length() > 0) {
            Glide.with(context).load(item.getAvatar()).error(R.mipmap.img_teacher).transform(new GlideCornersTransform(context, 5)).into(holder.img);
        }else{
            Glide.with(context).load(R.mipmap.img_teacher).error(R.mipmap.img_teacher).transform(new GlideCornersTransform(context, 5)).into(holder.img);
        }

        holder.nameTv.setText(item.getNick_name());

        // When JsonUtils.isEmpty reports no experience, a fixed default summary is written, so a
        // recycled row never keeps an earlier coach's text.
        if(JsonUtils.isEmpty(item.getExperience())){
            holder.summaryTv.setText("高级健身教练，擅长减脂塑形、肌肉塑造，普拉提功能训练师高级私教证，国家高级街舞教练员。");
        }else{
            holder.summaryTv.setText(item.getExperience());
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setOnitemClickListener must run before any row
                // is tapped; position is the value captured at bind time.
                itemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout view;
        ImageView img;
        TextView nameTv;
        TextView summaryTv;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            img = itemView.findViewById(R.id.img);
            nameTv = itemView.findViewById(R.id.tv_name);
            summaryTv = itemView.findViewById(R.id.tv_summary);
        }
    }

    public interface OnitemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnitemClickListener(OnitemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
