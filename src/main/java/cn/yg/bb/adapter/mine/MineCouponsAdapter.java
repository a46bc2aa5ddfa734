/*
 * Renders ten coupon rows that depend on no data list. The row position alone decides whether a
 * row shows the use button or outDateImg and what amount it displays; taps on the use button go to
 * the listener given to setOnItemClickListener.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.R;

public class MineCouponsAdapter extends RecyclerView.Adapter<MineCouponsAdapter.ViewHolder>{
    private Context context;
    private OnItemClickListener itemClicListener;

    public void setOnItemClickListener(OnItemClickListener itemClicListener) {
        this.itemClicListener = itemClicListener;
    }

    public MineCouponsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_coupons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions 0 and 1 show useTv and hide outDateImg, positions 2 to 9 the reverse; both are
        // set on every bind because holders are recycled.
        if(position <= 1){
            holder.useTv.setVisibility(View.VISIBLE);
            holder.outDateImg.setVisibility(View.GONE);
        }else {
            holder.useTv.setVisibility(View.GONE);
            holder.outDateImg.setVisibility(View.VISIBLE);
        }

        // The amount is (position + 1) * 100 - 1: position 0 shows "¥99", position 4 "¥499" and
        // position 9 "¥999".
        holder.moneyTv.setText("¥" + ((position + 1) * 100 - 1));

        holder.useTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setOnItemClickListener must run before a use
                // button is tapped; only positions 0 and 1 have a visible button.
                itemClicListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Constant count, so positions 0 to 9 are always bound regardless of any data.
        return 10;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout view;
        TextView moneyTv;
        TextView summaryTv;
        TextView timeTv;
        TextView useTv;
        ImageView outDateImg;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            moneyTv = itemView.findViewById(R.id.tv_money);
            summaryTv = itemView.findViewById(R.id.tv_summary);
            timeTv = itemView.findViewById(R.id.tv_time);
            useTv = itemView.findViewById(R.id.tv_use);
            outDateImg = itemView.findViewById(R.id.img_out_date);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view , int position);
    }
}
