/*
 * Builds a teacher profile editing screen with exactly three rows. Row 0 is a header with the room
 * image, add/delete buttons and an about-me text box. Row 1 is a nested three-column grid of
 * selectable lesson types. Row 2 is a nested three-column grid of photos. Every tap and text
 * change is forwarded to one OnItemClickListener. The adapter does not change teacherInfoBean or
 * checks itself, so the caller updates them and rebinds to show a change.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.TeacherInfoBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineTeacherEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private TeacherInfoBean teacherInfoBean;
    private ArrayList<MineLessonTypeBean> typeList;
    private OnItemClickListener onItemClickListener;
    /**
     * Selection flags for typeList, by the same positions. They are handed unchanged to the nested
     * MineLessonTypeEditAdapter.
     */
    private ArrayList<Boolean> checks;
    public void setOnIteClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MineTeacherEditAdapter(Context context, TeacherInfoBean teacherInfoBean, ArrayList<MineLessonTypeBean> typeList, ArrayList<Boolean> checks) {
        this.context = context;
        this.teacherInfoBean = teacherInfoBean;
        this.typeList = typeList;
        this.checks = checks;
    }

    /**
     * These are view-type ids; their only job is to differ from each other.
     */
    private int HEAD = 11;
    private int RECYCLER = 22;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than HEAD gets the nested-list layout. Rows 1 and 2 therefore share
        // ViewHolder2 and may be recycled into each other, and binding fills them by position.
        if (viewType == HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mine_teacher_edit_head, parent, false);
            holder = new ViewHolder1(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mine_teacher_edit_recycler, parent, false);
            holder = new ViewHolder2(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branches on position rather than view type. This agrees with getItemViewType, because
        // position 0 is the only HEAD row.
        if (position == 0) {
            String headImg = teacherInfoBean.getRoomImage();
            final ViewHolder1 holder1 = (ViewHolder1) holder;
            // A null or empty image path shows only the add button. A non-empty path loads the
            // image with Glide and shows the image plus the delete button.
            if (headImg != null && headImg.length() > 0) {
                Glide.with(context).load(headImg).into(holder1.img);
                holder1.img.setVisibility(View.VISIBLE);
                holder1.addImg.setVisibility(View.GONE);
                holder1.deleteImg.setVisibility(View.VISIBLE);
            }else {
                holder1.img.setVisibility(View.GONE);
                holder1.addImg.setVisibility(View.VISIBLE);
                holder1.deleteImg.setVisibility(View.GONE);
            }

            // The header listeners are re-attached on each bind. The add and delete callbacks
            // receive this row's position, which is always 0 here.
            holder1.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onHeadClick(view);
                    }
                }
            });
            holder1.addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onHeadAdd(view, position);
                    }
                }
            });
            holder1.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onHeadDelee(view, position);
                    }
                }
            });
            // A rebind replaces the watcher of the bind before, so each change is reported once.
            holder1.aboutEdt.removeTextChangedListener(holder1.aboutWatcher);
            // Reads the EditText itself rather than the Editable and trims it. Both the listener
            // and the counter see the trimmed text, so "  hi  " is reported as "hi" and the
            // counter shows "2/200".
            holder1.aboutWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAboutTextChange(holder1.aboutEdt, holder1.aboutEdt.getText().toString().trim());
                    }
                    holder1.aboutCountTv.setText(holder1.aboutEdt.getText().toString().trim().length() + "/200");
                }
            };
            // The watcher is attached before the stored text is set. The setText below therefore
            // fires afterTextChanged, which reports the stored experience to the listener and
            // brings the counter up to date.
            holder1.aboutEdt.addTextChangedListener(holder1.aboutWatcher);
            // getCoach() must return non-null here. When the experience is null, the box is left
            // untouched and the counter keeps its previous text.
            if (teacherInfoBean.getCoach().getExperience() != null) {
                holder1.aboutEdt.setText(teacherInfoBean.getCoach().getExperience());
            }

        }else if (position == 1) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.titleTv.setText("擅长（可多选）");
            // A new nested adapter is made on every bind. The nested list therefore always
            // reflects the current typeList and checks when this row is rebound.
            MineLessonTypeEditAdapter adapter = new MineLessonTypeEditAdapter(context, typeList,checks);
            holder2.recyclerView.setFocusable(false);
            holder2.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            holder2.recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MineLessonTypeEditAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onTypeClick(view, position);
                    }
                }
            });
        }else if (position == 2) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.titleTv.setText("精选照片（最多9张）");
            // The photo list goes straight from the bean to the nested adapter. Its image, add and
            // delete callbacks map one to one onto onPicClick, onPicAdd and onPicDelete, with
            // positions inside the photo grid.
            MineTeacherPictureAdapter adapter = new MineTeacherPictureAdapter(context, teacherInfoBean.getCoach().getPhoto());
            holder2.recyclerView.setFocusable(false);
            holder2.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            holder2.recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MineTeacherPictureAdapter.OnItemClickListener() {
                @Override
                public void onImgClick(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onPicClick(view, position);
                    }
                }

                @Override
                public void onAdd(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onPicAdd(view, position);
                    }
                }

                @Override
                public void onDelete(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onPicDelete(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Positions 1 and 2 both use the nested-list type.
        return position == 0 ? HEAD : RECYCLER;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three rows whatever the data holds. Row content is chosen purely
        // by position.
        return 3;
    }

    class ViewHolder1 extends RecyclerView.ViewHolder{
        ImageView img, addImg, deleteImg;
        TextView aboutCountTv;
        EditText aboutEdt;
        /**
         * Kept on the holder so the next bind can remove the previous watcher before adding a new
         * one.
         */
        TextWatcher aboutWatcher;
        public ViewHolder1(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            addImg = itemView.findViewById(R.id.img_add);
            deleteImg = itemView.findViewById(R.id.img_delete);
            aboutCountTv = itemView.findViewById(R.id.tv_count_about);
            aboutEdt = itemView.findViewById(R.id.edt_about);
        }
    }
    class ViewHolder2 extends RecyclerView.ViewHolder{
        TextView titleTv;
        RecyclerView recyclerView;
        public ViewHolder2(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * The header callbacks refer to row 0 of this adapter. The type and picture callbacks carry
     * positions inside their nested lists, not rows of this adapter.
     */
    public interface OnItemClickListener{
        void onHeadClick(View view);
        void onHeadAdd(View view, int position);
        void onHeadDelee(View view, int position);
        void onTypeClick(View view, int position);
        void onPicClick(View view, int position);
        void onPicAdd(View view, int position);
        void onPicDelete(View view, int position);
        void onAboutTextChange(View view, String string);
    }
}
