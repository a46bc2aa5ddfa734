/*
 * Shows hot rooms as cards with a room image and name, and forwards card taps to an optional
 * OnItemCilckListener with the tapped position. MainRoomAdapter builds one of these inside its
 * header row and sets the listener after attaching the adapter. That order works because the click
 * handler reads the listener field only when a tap happens.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.RoomRoomBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MainHotRoomAdapter extends RecyclerView.Adapter<MainHotRoomAdapter.ViewHolder> {
    private Context context;
    private ArrayList<RoomRoomBean> arrayList;
    /**
     * This stays null until setOnItemClickListener is called. onBindViewHolder checks it on each
     * tap, so earlier taps are ignored.
     */
    private OnItemCilckListener onItemCilckListener;

    public void setOnItemClickListener(OnItemCilckListener onItemCilckListener) {
        this.onItemCilckListener = onItemCilckListener;
    }

    public MainHotRoomAdapter(Context context, ArrayList<RoomRoomBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_room_hot,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RoomRoomBean item = arrayList.get(position);
        // A null or empty URL falls back to the bundled img_room. Because both branches load
        // something into hotImg, a recycled card never keeps the previous room's image.
        if (item.getRoom_img()!=null&&item.getRoom_img().length()>0) {
            Glide.with(context).load(item.getRoom_img()).into(holder.hotImg);
        } else {
            Glide.with(context).load(R.mipmap.img_room).into(holder.hotImg);
        }
        holder.nameTv.setText(item.getName());
        // The listener is attached to the whole card container and rebuilt on each bind, with the
        // position captured at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCilckListener !=null) {
                    onItemCilckListener.onItemClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list exactly, so an empty list shows no cards.
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView hotImg;
        TextView nameTv;
        RelativeLayout view;
        public ViewHolder(View itemView) {
            super(itemView);
            view = (RelativeLayout) itemView.findViewById(R.id.view_hot);
            hotImg = (ImageView) itemView.findViewById(R.id.img_hot);
            nameTv = (TextView) itemView.findViewById(R.id.tv_room_name);
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemCilckListener {
        void onItemClick(View view, int position);
    }
}
