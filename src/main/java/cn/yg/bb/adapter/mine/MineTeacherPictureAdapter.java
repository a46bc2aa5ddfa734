/*
 * Drives an editable photo list: one row per photo URL plus a trailing row that holds the add
 * button. Each row shows either a photo with a delete button or only the add button. All three
 * buttons report to a single optional listener with the row position. The adapter itself never
 * changes the array; the callbacks only report which row was tapped.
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

public class MineTeacherPictureAdapter extends RecyclerView.Adapter<MineTeacherPictureAdapter.ViewHolder> {

    private Context context;

    private String[] photo;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public MineTeacherPictureAdapter(Context context, String[] photo) {
        this.context = context;
        this.photo = photo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_teacher_picture_edit,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position equal to photo.length is the extra add row. Example: 3 photos give
        // positions 0 to 2 with an image and a delete button, and position 3 with only the add
        // button; null or empty gives one row at position 0 with the add button. Visibility is set
        // in both branches so a recycled row never keeps the other layout.
        if(photo!=null&&photo.length>0&&position!=photo.length){
            Glide.with(context).load(photo[position]).into(holder.img);
            holder.img.setVisibility(View.VISIBLE);
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.addImg.setVisibility(View.GONE);
        }else {
            holder.img.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.GONE);
            holder.addImg.setVisibility(View.VISIBLE);
        }
        // All three listeners are set on every row, but a GONE view cannot be tapped, so
        // onImgClick and onDelete come only from photo rows and onAdd only from the add row.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onImgClick(v,position);
                }
            }
        });
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onAdd(v,position);
                }
            }
        });
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onDelete(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One more than the photo count to make room for the add row, or 1 when there are no
        // photos.
        return photo!=null&&photo.length > 0 ? photo.length+1 : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        ImageView addImg;
        ImageView deleteImg;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            addImg = (ImageView) itemView.findViewById(R.id.img_add);
            deleteImg = (ImageView) itemView.findViewById(R.id.img_delete);
        }

    }

    /**
     * The position passed to each callback is the row's position at bind time; for onAdd it equals
     * the photo count.
     */
    public interface OnItemClickListener {
        void onImgClick(View view, int position);

        void onAdd(View view, int position);

        void onDelete(View view, int position);

    }
}
