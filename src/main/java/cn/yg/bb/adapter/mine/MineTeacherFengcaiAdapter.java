/*
 * Displays a read-only teacher profile in exactly three rows. Row 0 is a header with a circular
 * avatar, nick name, account number, an about text and a three-column grid of good lessons. Row 1
 * is a three-column photo grid. Row 2 is a vertical list of courses with an empty-state text. Good
 * lessons come from setGoodLessons; everything else comes from the TeacherInfoBean given at
 * construction. Taps in the photo grid and the course list are forwarded, with their nested
 * positions, to one listener.
 */
package cn.yg.bb.adapter.mine;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.mine.TeacherInfoBean;
import cn.yg.bb.util.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineTeacherFengcaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null until setGoodLessons is called. While it is null, the header binds without its lesson
     * grid.
     */
    private ArrayList<String > arrayList;
    /**
     * Keeps the caller's list object itself and does not notify. The header may later append
     * default names into this same list.
     */
    public void setGoodLessons(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }
    private Context context;
    private TeacherInfoBean teacherInfoBean;
    public MineTeacherFengcaiAdapter (Context context, TeacherInfoBean teacherInfoBean) {
        this.context = context;
        this.teacherInfoBean = teacherInfoBean;
    }

    /**
     * View-type ids that only need to be distinct. Positions 0, 1 and 2 map to them in
     * getItemViewType.
     */
    private int HEADERS = 1;
    private int PICTURE = 2;
    private int LESSION = 3;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // PICTURE and LESSION inflate the same layout into ViewHolder1, so rows 1 and 2 may reuse
        // each other's holders. That is why binding resets the title, layout manager, adapter and
        // empty-text visibility every time.
        if (viewType == HEADERS) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mine_fengcai_header, parent, false);
            holder = new ViewHolder0(view);
        }else if (viewType == PICTURE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mine_fengcai_recycler, parent, false);
            holder = new ViewHolder1(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mine_fengcai_recycler, parent, false);
            holder = new ViewHolder1(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == HEADERS) {
            ViewHolder0 holder0 = (ViewHolder0) holder;
            // Loads the avatar through Glide with GlideCircleTransform applied before it goes into
            // the header image.
            Glide.with(context).load(teacherInfoBean.getUser().getAvatar()).transform(new GlideCircleTransform(context)).into(holder0.headImg);
            holder0.nameTv.setText(teacherInfoBean.getUser().getNick_name());
            holder0.noTv.setText(teacherInfoBean.getUser().getAccount_no());

            // Fall back to a default introduction when none is set
            String about = teacherInfoBean.getCoach().getExperience();
            // The fallback is used when the experience is null, is the literal string "null", or
            // is blank after trimming. For example, "   " trims to length 0 and shows the default
            // text.
            holder0.aboutTv.setText(about != null && !about.equals("null") && about.trim().length() > 0 ? about : "高级健身教练，擅长减脂塑形、肌肉塑造，普拉提功能训练师高级私教证，国家级街舞教练员。");

            if (arrayList != null) {
                holder0.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                holder0.recyclerView.setFocusable(false);
                // An empty list receives five default lesson names in place. The caller's list now
                // holds them, so later binds see size 5 and do not add them again.
                if (arrayList.size() <= 0) {
                    arrayList.add("瑜伽");
                    arrayList.add("普拉提");
                    arrayList.add("健身私教课");
                    arrayList.add("有氧操");
                    arrayList.add("芭蕾舞");
                }
                GoodLessonAdapter adapter = new GoodLessonAdapter(context, arrayList);
                holder0.recyclerView.setAdapter(adapter);
            }

        }else if (getItemViewType(position) == PICTURE) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            holder1.titleTv.setText("精选照片");
            holder1.recyclerView.setFocusable(false);
            holder1.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            MineTeacherFengcaiPictureAdapter adapter = new MineTeacherFengcaiPictureAdapter(context, teacherInfoBean.getCoach().getPhoto());
            holder1.recyclerView.setAdapter(adapter);
            // The empty-state text is hidden here even when the photo list is empty. A holder
            // recycled from the course row could otherwise keep it visible.
            holder1.noDataTv.setVisibility(View.GONE);
            adapter.setOnItemClickListener(new MineTeacherFengcaiPictureAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onPicItemClick(view, position);
                    }
                }
            });
        }else {
            ViewHolder1 holder2 = (ViewHolder1) holder;
            holder2.titleTv.setText("全部课程");
            holder2.recyclerView.setFocusable(false);
            // Courses are laid out as a vertical list rather than a grid.
            holder2.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            MineTeacherFengcaiLessonAdapter adapter = new MineTeacherFengcaiLessonAdapter(context, teacherInfoBean.getCourses());
            holder2.recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MineTeacherFengcaiLessonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onLessonItemClick(view, position);
                    }
                }
            });

            // Driven by the nested adapter's count: with zero courses the no-data text shows, and
            // with one or more it is hidden.
            if (adapter.getItemCount() <= 0) {
                holder2.noDataTv.setVisibility(View.VISIBLE);
            }else {
                holder2.noDataTv.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public int getItemCount() {
        // Always three rows, whatever the bean holds.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to HEADERS and 1 to PICTURE. Every other position, here only 2, maps to
        // LESSION.
        return position == 0 ? HEADERS : position == 1 ? PICTURE : LESSION;
    }

    class ViewHolder0 extends RecyclerView.ViewHolder{
        TextView nameTv, noTv, aboutTv;
        ImageView headImg;
        RecyclerView recyclerView;
        public ViewHolder0(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.img_head);
            nameTv = itemView.findViewById(R.id.tv_name);
            noTv = itemView.findViewById(R.id.tv_no);
            aboutTv = itemView.findViewById(R.id.tv_about);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    class ViewHolder1 extends RecyclerView.ViewHolder{
        TextView titleTv, noDataTv;
        RecyclerView recyclerView;
        public ViewHolder1(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            noDataTv = itemView.findViewById(R.id.tv_no_data);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Both callbacks carry the tapped item's position inside its nested list, not a row of this
     * adapter.
     */
    public interface OnItemClickListener{
        void onPicItemClick(View view, int position);
        void onLessonItemClick(View view, int position);
    }
}
