/*
 * Adapter that shows a list of course type names, one item_good_lesson cell per entry. It has no
 * click handling.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.yg.bb.R;

import java.util.ArrayList;

/**
 * 擅长课程：每格显示一个课程类型名
 */
public class GoodLessonAdapter extends RecyclerView.Adapter<GoodLessonAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is held directly, so the caller must notify the adapter after changing it.
     */
    private ArrayList<String> arrayList;

    public GoodLessonAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_good_lesson, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text is set on every bind because a recycled holder still shows the previous row's
        // name.
        holder.nameTv.setText(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
