/*
 * Builds the main page list from one RoomBean. Position 0 is a header holding a banner, a
 * horizontal hot-room strip and a more-rooms link, and each later position is a course card.
 * getItemCount adds one to the course count for the header, and onBindViewHolder subtracts one to
 * get back to a course index, so the two must stay in step. Missing banners, rooms or courses fall
 * back to bundled images or no-data text, and every read of roomBean guards against null. Taps in
 * the banner, strip, link and cards are routed to one OnItemClickListener, each to its own method.
 */
package cn.yg.bb.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.bean.main.CourseBean;
import cn.yg.bb.bean.main.RoomBean;
import cn.yg.bb.bean.main.RoomRoomBean;
import cn.yg.bb.util.GlideCornersTransform;
import cn.yg.bb.util.TimeUtils;
import cn.yg.bb.view.FlyBanner;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MainRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This may be null. getItemCount then reports only the header, and every header read checks it
     * before use.
     */
    private RoomBean roomBean;
    /**
     * These are view-type codes by position: only position 0 is HEADER, and every other position
     * is CONTENT.
     */
    private int HEADER=0,CONTENT=1;
    private OnItemClickListener itemClickListener;
    public MainRoomAdapter(Context context, RoomBean roomBean) {
        this.context = context;
        this.roomBean = roomBean;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType ==HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_room_header,parent,false);
            holder = new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_room_content,parent,false);
            holder = new ViewHolder2(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==HEADER) {
            final ViewHolder1 holder1 = (ViewHolder1) holder;
            //banner
            final List<String> urls = new ArrayList<>();
            if (roomBean!=null&&roomBean.getBanner()!=null) {
                for (int i = 0; i < roomBean.getBanner().size(); i++) {
                    // Each banner's img_addr is added in banner order, so a banner tap index lines
                    // up with roomBean's banner list.
                    urls.add(roomBean.getBanner().get(i).getImg_addr());
                }
            }
            //异常图片
            holder1.banner.setErrorImg(R.mipmap.img_banner);
            // Without server banners, the four bundled images are shown in their place.
            if (urls.size()>0) {
                holder1.banner.setImagesUrl(urls);
            } else {
                List<Integer> imgs = new ArrayList<>();
                imgs.add(R.mipmap.img_main_banner_1);
                imgs.add(R.mipmap.img_main_banner_2);
                imgs.add(R.mipmap.img_main_banner_3);
                imgs.add(R.mipmap.img_main_banner_4);
                holder1.banner.setImages(imgs);
            }
            //热门直播间布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder1.recyclerView.setLayoutManager(layoutManager);
            // This keeps the nested list from taking focus inside the outer list.
            holder1.recyclerView.setFocusable(false);
            // A null roomBean or room list becomes an empty list. The strip adapter then reports 0
            // items, and the no-data text is shown instead.
            MainHotRoomAdapter adapter = new MainHotRoomAdapter(context,roomBean!=null&&roomBean.getRoomList()!=null?roomBean.getRoomList():new ArrayList<RoomRoomBean>());
            holder1.recyclerView.setAdapter(adapter);
            if (adapter.getItemCount()>0) {
                holder1.recyclerView.setVisibility(View.VISIBLE);
                holder1.noDataTv.setVisibility(View.GONE);
            } else {
                holder1.recyclerView.setVisibility(View.GONE);
                holder1.noDataTv.setVisibility(View.VISIBLE);
            }
            // The no-lesson text sits in the header. It shows exactly when the course list is null
            // or empty, which is also when getItemCount is 1 and no course cards exist.
            if (roomBean!=null&&roomBean.getCourseList()!=null&&roomBean.getCourseList().size()>0) {
                holder1.noLessonTv.setVisibility(View.GONE);
            } else {
                holder1.noLessonTv.setVisibility(View.VISIBLE);
            }
            //recyclerview 点击事件
            adapter.setOnItemClickListener(new MainHotRoomAdapter.OnItemCilckListener() {
                @Override
                public void onItemClick(View view, int i) {
                    if (itemClickListener!=null) {
                        itemClickListener.onLiveItemClick(view,i);
                    }
                }
            });
            //banner点击事件
            holder1.banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    // The bundled images have no banner entry behind them, so only server banners
                    // are passed on.
                    if (itemClickListener != null && urls.size() > 0) {
                        itemClickListener.onBannerItemClick(holder1.banner, i);
                    }
                }
            });
            //更多直播间
            holder1.moreRoomTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener!=null) {
                        itemClickListener.onMoreRoomClick(view);
                    }
                }
            });
        } else {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            // getItemCount yields content rows only when the course list is non-null, so in
            // practice this check passes for every content row.
            if (roomBean!=null&&roomBean.getCourseList()!=null) {
                // Row positions are shifted by the header: position 1 is course 0, and position 4
                // is course 3.
                CourseBean item = roomBean.getCourseList().get(position - 1);
                //封面图
                if (item.getCover_picture() != null && item.getCover_picture().length() > 0) {
                    Glide.with(context).load(item.getCover_picture()).error(R.mipmap.img_room).transform(new GlideCornersTransform(context, 30, true)).into(holder2.img);
                } else {
                    Glide.with(context).load(R.mipmap.img_room).error(R.mipmap.img_room).transform(new GlideCornersTransform(context, 30, true)).into(holder2.img);
                }
                //时间
                String time = "开课时间：" + TimeUtils.getStringTime(item.getBegintime());
                holder2.timeTv.setText(time);
                //标题
                holder2.titleTv.setText(item.getName());
                //简介
                holder2.summaryTv.setText(item.getDescription());
                //学币价格
                if (item.getPromotional() <= 0) {
                    holder2.ybImg.setVisibility(View.GONE);
                    holder2.newPriceTv.setText("免费");
                    holder2.newPriceTv.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    holder2.ybImg.setVisibility(View.VISIBLE);
                    holder2.newPriceTv.setText("" + (int) item.getPromotional());
                    holder2.newPriceTv.setTextColor(context.getResources().getColor(R.color.green));
                }
                //原价
                holder2.oldPriceTv.setText("¥" + item.getPrice());
                // The flags are replaced with strike-through alone, marking the original price.
                holder2.oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The status tag is computed only when the card is bound, from its start time and
                // duration against the current clock.
                long beginTime = TimeUtils.string2long2(item.getBegintime());
                if (beginTime > System.currentTimeMillis()) {
                    holder2.tagTv.setText("报名中");
                    holder2.tagTv.setBackgroundColor(context.getResources().getColor(R.color.orange));
                } else {
                    // Duration is in minutes: 45 gives 2,700,000 ms, so a course starting at 14:00
                    // counts as in progress until 14:45.
                    long endTime = beginTime + item.getDuration() * 60 * 1000;
                    if (endTime > System.currentTimeMillis()) {
                        holder2.tagTv.setText("上课中");
                        holder2.tagTv.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else {
                        holder2.tagTv.setText("已结束");
                        holder2.tagTv.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    }
                }
                holder2.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // The header offset is removed, so the listener receives an index into
                            // roomBean's course list rather than a row position.
                            itemClickListener.onLessonItemClick(view, position - 1);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Five courses give 6 rows. A null roomBean or course list gives 1, the header alone.
        if (roomBean != null&&roomBean.getCourseList()!=null) {
            return roomBean.getCourseList().size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, not on the data, so the header is always the first
        // row.
        return position==0?HEADER:CONTENT;
    }

    /**
     * 头部布局
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        FlyBanner banner;
        RecyclerView recyclerView;
        TextView noDataTv,noLessonTv;
        TextView moreRoomTv;
        public ViewHolder1(View itemView) {
            super(itemView);
            banner = (FlyBanner) itemView.findViewById(R.id.banner);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            noDataTv = (TextView) itemView.findViewById(R.id.tv_no_data);
            noLessonTv = (TextView) itemView.findViewById(R.id.tv_no_data_lesson);
            moreRoomTv = (TextView) itemView.findViewById(R.id.tv_more_room);
        }
    }

    /**
     * 内容布局
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        RelativeLayout view;
        ImageView img,ybImg;
        TextView tagTv,timeTv,titleTv,summaryTv,newPriceTv,oldPriceTv;
        public ViewHolder2(View itemView) {
            super(itemView);
            view = (RelativeLayout) itemView.findViewById(R.id.view);
            img = (ImageView) itemView.findViewById(R.id.img);
            ybImg = (ImageView) itemView.findViewById(R.id.img_yb);
            tagTv = (TextView) itemView.findViewById(R.id.tv_tag);
            timeTv = (TextView) itemView.findViewById(R.id.tv_begin_time);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            summaryTv = (TextView) itemView.findViewById(R.id.tv_summary);
            newPriceTv = (TextView) itemView.findViewById(R.id.tv_price_new);
            oldPriceTv = (TextView) itemView.findViewById(R.id.tv_price_old);
        }
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the banner view and the tapped banner's index. It is called only when server
         * banners are shown.
         */
        void onBannerItemClick(View view, int position);

        /**
         * Position is an index into roomBean's room list.
         */
        void onLiveItemClick(View view, int position);

        /**
         * Position is an index into roomBean's course list, already adjusted for the header row.
         */
        void onLessonItemClick(View view, int position);

        void onMoreRoomClick(View view);
    }
}
