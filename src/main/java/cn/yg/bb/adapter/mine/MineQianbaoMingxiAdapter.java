/*
 * Lists wallet detail entries, one row per bean. Each row shows the entry's name, its total
 * amount, a fixed tag text and its update time. A tap on a row is passed to the listener with the
 * row's position.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.mine.MingxiBean;

import java.util.ArrayList;

public class MineQianbaoMingxiAdapter extends RecyclerView.Adapter<MineQianbaoMingxiAdapter.ViewHolder> {
    private OnItemClickListener itemClicListener;
    public void setOnItemClickListener(OnItemClickListener itemClicListener) {
        this.itemClicListener = itemClicListener;
    }
    private Context context;
    private ArrayList<MingxiBean> arrayList;
    public MineQianbaoMingxiAdapter (Context context, ArrayList<MingxiBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_qianbao_mingxi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Reads the bean at this position once and fills all four texts from it.
        MingxiBean bean = arrayList.get(position);
        holder.titleTv.setText(bean.getName());
        // Appending an empty string turns the amount into its text form, whatever its type,
        // because setText with a plain int would be taken as a resource id.
        holder.moneyTv.setText(bean.getTotal_amount() + "");
        // The tag text is the same literal for every row and is not read from the bean.
        holder.tagTv.setText("普通课");
        holder.timeTv.setText(bean.getUpdated_at());

        // The click is attached to the inner RelativeLayout with id view, not to itemView, so only
        // taps inside that layout count.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClicListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * The clickable container inside the row layout, found by its id.
         */
        RelativeLayout view;
        TextView titleTv, tagTv, timeTv, moneyTv;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            titleTv = itemView.findViewById(R.id.tv_title);
            tagTv = itemView.findViewById(R.id.tv_tag);
            timeTv = itemView.findViewById(R.id.tv_time);
            moneyTv = itemView.findViewById(R.id.tv_money);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
