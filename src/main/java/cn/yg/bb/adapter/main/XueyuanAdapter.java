/*
 * Shows a list of XueyuanBean entries as rows with a circular avatar, a nickname, an account
 * number and a mobile number. Rows are inflated from item_xueyuan, their views are cached once in
 * ViewHolder and filled in onBindViewHolder; no click handling is attached.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.XueyuanBean;
import cn.yg.bb.util.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class XueyuanAdapter extends RecyclerView.Adapter<XueyuanAdapter.ViewHolder>{
    private Context context;
    /**
     * Kept by reference, so getItemCount follows the caller's list; any change to it must be
     * followed by a notify call.
     */
    private ArrayList<XueyuanBean> arrayList;

    public XueyuanAdapter(Context context, ArrayList<XueyuanBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xueyuan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        XueyuanBean item = arrayList.get(position);

        // Each bind sets the image and all three texts, so a recycled row never shows a previous
        // entry's content.
        Glide.with(context).load(item.getAvatar()).transform(new GlideCircleTransform(context)).into(holder.headImg);
        holder.nameTv.setText(item.getNick_name());
        holder.numTv.setText(item.getAccount_no());
        holder.phoneTv.setText(item.getMobile());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the four child views once per inflated row so that later binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView headImg;
        TextView nameTv;
        TextView numTv;
        TextView phoneTv;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.img_head);
            nameTv = itemView.findViewById(R.id.tv_name);
            numTv = itemView.findViewById(R.id.tv_num);
            phoneTv = itemView.findViewById(R.id.tv_phone);
        }
    }
}
