/*
 * Shows lesson-type tags as a list, one row per bean, with the tag name as the row text. At most
 * one row is highlighted: the row whose position equals the stored index. That row gets a green
 * background, green text and a visible tag image, and every other row gets the default colours.
 * The adapter never changes the index itself. A tap is only reported through the listener, and the
 * caller decides the new index through setIndex.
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

public class MineLessonTypeAdapter extends RecyclerView.Adapter<MineLessonTypeAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private Context context;
    private ArrayList<MineLessonTypeBean> arrayList;
    /**
     * Positions start at 0, so the initial -1 matches no row and nothing is highlighted until
     * setIndex is called.
     */
    private int index = -1;
    public MineLessonTypeAdapter (Context context, ArrayList<MineLessonTypeBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the value without notifying the RecyclerView, so rows already on screen keep
     * their old look until they are bound again.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_lesson_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.nameTv.setText(arrayList.get(position).getTag_name());
        // Both branches set the background, text colour and image visibility, because holders are
        // recycled. A holder last bound as the highlighted row would otherwise keep its green look
        // when reused for another row.
        if (position == index) {
            holder.nameTv.setBackgroundColor(context.getResources().getColor(R.color.green_light));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.green));
            holder.tagImg.setVisibility(View.VISIBLE);
        }else {
            holder.nameTv.setBackgroundColor(context.getResources().getColor(R.color.bakground));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.text));
            holder.tagImg.setVisibility(View.GONE);
        }

        // A new click listener is made on every bind and captures that bind's position. A click
        // therefore reports the position the row had when it was last bound.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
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
