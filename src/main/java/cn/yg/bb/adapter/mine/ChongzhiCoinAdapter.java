/*
 * Lists recharge options from ChongzhiResultUserCoinBean entries, each row showing a coin amount
 * and a price. onBindViewHolder writes both texts and attaches a click handler that reports the
 * tapped position to the listener registered through setOnItemClickListener.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.mine.ChongzhiResultUserCoinBean;

import java.util.ArrayList;

public class ChongzhiCoinAdapter extends RecyclerView.Adapter<ChongzhiCoinAdapter.ViewHolder>{
    private Context context;
    /**
     * Not copied; the caller owns it and must notify the adapter after changing it.
     */
    private ArrayList<ChongzhiResultUserCoinBean> arrayList;
    private OnItemClickListener onItemClickListener;

    public ChongzhiCoinAdapter(Context context, ArrayList<ChongzhiResultUserCoinBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_chongzhi_coin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ChongzhiResultUserCoinBean item = arrayList.get(position);

        // The coin amount is getPromotional() followed by " 氧币", and the price is
        // getRMB_denomination() after "¥ ", so values 100 and 10 display as "100 氧币" and "¥ 10".
        holder.ybTv.setText(item.getPromotional() + " 氧币");
        holder.moneyTv.setText("¥ " + item.getRMB_denomination());

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive before a listener is registered are ignored instead of
                // throwing.
                if(onItemClickListener != null) {
                    // position was fixed when the row was bound and stays accurate only while the
                    // list is unchanged since that bind.
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout view;
        TextView ybTv;
        TextView moneyTv;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            ybTv = itemView.findViewById(R.id.tv_yb);
            moneyTv = itemView.findViewById(R.id.tv_money);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
