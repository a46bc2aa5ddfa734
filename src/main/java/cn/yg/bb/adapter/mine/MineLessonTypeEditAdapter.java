/*
 * Shows lesson-type tags for multi-selection. A parallel list of Boolean flags decides, per
 * position, whether a row is drawn as checked (green colours, tag image shown) or unchecked. The
 * adapter only reads the flags and reports taps through the listener. The caller changes the flags
 * and rebinds to show a new selection.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.mine.MineLessonTypeBean;

import java.util.ArrayList;

public class MineLessonTypeEditAdapter extends RecyclerView.Adapter<MineLessonTypeEditAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private Context context;
    private ArrayList<MineLessonTypeBean> arrayList;
    /**
     * Indexed by the same positions as arrayList, so it must hold at least as many entries, or
     * get() in onBindViewHolder throws IndexOutOfBoundsException.
     */
    private ArrayList<Boolean> checks;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MineLessonTypeEditAdapter (Context context, ArrayList<MineLessonTypeBean> arrayList, ArrayList<Boolean> checks) {
        this.context = context;
        this.arrayList = arrayList;
        this.checks = checks;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_lesson_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.nameTv.setText(arrayList.get(position).getTag_name());
        // The Boolean is auto-unboxed here, so a null entry in checks throws NullPointerException.
        if (checks.get(position)) {
            // Every property is set in both branches so a recycled holder never carries the
            // checked look over to an unchecked row.
            holder.nameTv.setBackgroundColor(context.getResources().getColor(R.color.green_light));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.green));
            holder.tagImg.setVisibility(View.VISIBLE);
        }else {
            holder.nameTv.setBackgroundColor(context.getResources().getColor(R.color.bakground));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.text));
            holder.tagImg.setVisibility(View.GONE);
        }

        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are simply ignored.
                if (onItemClickListener!= null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from arrayList alone; checks is only read per bound position.
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv;
        ImageView tagImg;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            tagImg = itemView.findViewById(R.id.img_tag);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
