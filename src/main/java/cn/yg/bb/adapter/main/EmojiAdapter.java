/*
 * Grid adapter for the emoji panel. Each cell shows the icon of the EmojiBean at its position, and
 * a tap passes that position to the listener, so the caller can look the emoji up in the same list
 * it handed in.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.EmojiBean;

import java.util.ArrayList;

/**
 * 表情面板adapter
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself is kept, not copied, so changes to it appear once the adapter is
     * notified.
     */
    private ArrayList<EmojiBean> arrayList;

    // 点击事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public EmojiAdapter(Context context, ArrayList<EmojiBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.emojiImg.setImageResource(arrayList.get(position).getIcon());
        // A new listener is set on every bind so it carries the position of the row now shown;
        // taps made before a listener is set are ignored.
        holder.emojiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        ImageView emojiImg;

        public ViewHolder(View itemView) {
            super(itemView);
            emojiImg = itemView.findViewById(R.id.img_emoji);
        }
    }
}
