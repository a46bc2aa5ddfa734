/*
 * Shows a row for each picture URL plus one trailing add slot. getItemCount reports the list size
 * plus one, and onBindViewHolder treats every position below the list size as a picture with a
 * delete button and the final position as the add button. Taps on the picture, add and delete
 * views are forwarded with the row position to the matching OnItemClickListener callback.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.yg.bb.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineCoachPictureAdapter extends RecyclerView.Adapter<MineCoachPictureAdapter.ViewHolder>{
    private Context context;
    private ArrayList<String> arrayList;
    private OnItemClickListener onItemClickListener;

    public MineCoachPictureAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_teacher_picture_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position equal to the size is the add slot: with 3 URLs, positions 0 to 2 load pictures
        // and position 3 shows only the add icon; a null or empty list leaves position 0 as the
        // only, add, slot.
        if(arrayList != null && arrayList.size() > 0 && position != arrayList.size()) {
            Glide.with(context).load(arrayList.get(position)).into(holder.img);
            // Both branches set all three visibilities, because a recycled holder may come from
            // the other kind of slot.
            holder.img.setVisibility(View.VISIBLE);
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.addImg.setVisibility(View.GONE);
        }else{
            holder.img.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.GONE);
            holder.addImg.setVisibility(View.VISIBLE);
        }

        // Handlers go on all three views in both branches, but views set to GONE receive no taps,
        // so onAdd fires only from the add slot and onImgClick or onDelete only from picture
        // slots.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null) {
                    onItemClickListener.onImgClick(view, position);
                }
            }
        });

        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null) {
                    onItemClickListener.onAdd(view, position);
                }
            }
        });

        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null) {
                    onItemClickListener.onDelete(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list size, or 1 when the list is null or empty, so the add slot is
        // always present.
        return arrayList != null && arrayList.size() > 0 ? arrayList.size() + 1 : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        ImageView addImg;
        ImageView deleteImg;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            addImg = itemView.findViewById(R.id.img_add);
            deleteImg = itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * For onImgClick and onDelete the position indexes the URL list; for onAdd it equals the list
     * size, or 0 when the list is null or empty.
     */
    public interface OnItemClickListener{
        void onImgClick(View v, int position);
        void onDelete(View v, int position);
        void onAdd(View v, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
