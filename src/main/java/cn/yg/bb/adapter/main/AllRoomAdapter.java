/*
 * Lists rooms, each as a picture and a name, in a RecyclerView. onBindViewHolder loads the room
 * picture, or a bundled placeholder when there is none, and forwards taps on the row to an
 * optional listener together with the row position. The list is kept by reference, so the caller
 * updates it and then notifies the adapter.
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

/**
 * 全部房间adapter
 */

public class AllRoomAdapter extends RecyclerView.Adapter<AllRoomAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RoomRoomBean> arrayList;

    // 点击事件
    private OnItemCilckListener onItemCilckListener;
    /**
     * The listener is read at tap time, so one set after rows are bound still receives clicks.
     */
    public void setOnItemClickListener(OnItemCilckListener onItemCilckListener){
        this.onItemCilckListener = onItemCilckListener;
    }

    public AllRoomAdapter(Context context, ArrayList<RoomRoomBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public AllRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_room_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllRoomAdapter.ViewHolder holder, final int position) {
        RoomRoomBean roomRoomBean = arrayList.get(position);

        // A null or empty image URL falls back to the bundled img_room picture. Loading something
        // in both branches also stops a recycled row from keeping the previous room's picture.
        if(roomRoomBean.getRoom_img() != null && roomRoomBean.getRoom_img().length() > 0){
            Glide.with(context).load(roomRoomBean.getRoom_img()).into(holder.hotImg);
        }else{
            Glide.with(context).load(R.mipmap.img_room).into(holder.hotImg);
        }

        holder.nameTv.setText(roomRoomBean.getName());

        // The click reports the position captured when this row was last bound, not a value looked
        // up at tap time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if(onItemCilckListener != null){
                    onItemCilckListener.onItemClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // 点击监听接口
    public interface OnItemCilckListener{
         void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // 点击view
        RelativeLayout view;
        // 房间头像
        ImageView hotImg;
        // 房间名字
        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view_hot);
            hotImg = itemView.findViewById(R.id.img_hot);
            nameTv = itemView.findViewById(R.id.tv_room_name);
        }
    }

}
