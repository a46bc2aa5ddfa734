/*
 * Shows photo URLs loaded with Glide, one image per row. When the array is null or empty,
 * getItemCount reports a single row that shows the local camera placeholder and ignores clicks, so
 * the list is never blank. Clicks on real photos go to the optional listener with the bound
 * position.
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

public class MineTeacherFengcaiPictureAdapter extends RecyclerView.Adapter<MineTeacherFengcaiPictureAdapter.ViewHolder> {

    private Context context;

    private String[] photo;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public MineTeacherFengcaiPictureAdapter(Context context, String[] photo) {
        this.context = context;
        this.photo = photo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_fengcai_picture,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This check matches getItemCount: with no photos the only row, position 0, gets the
        // placeholder instead of indexing into the array.
        if(photo!=null&&photo.length>0){
            Glide.with(context).load(photo[position]).into(holder.img);
        }else {
            Glide.with(context).load(R.mipmap.img_camera).into(holder.img);
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the placeholder row are dropped because the same emptiness test is
                // repeated here.
                if(photo!=null && photo.length>0 && onItemClickListener != null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: three URLs give 3 rows; null or an empty array gives 1 placeholder row.
        return photo!=null&&photo.length > 0 ? photo.length : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
