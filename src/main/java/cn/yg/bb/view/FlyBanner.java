/*
 * A FrameLayout holding one ViewPager whose pages are ImageViews built from a list of either URL
 * strings or drawable resource ids. Setting a list swaps in a new adapter and restarts a Handler
 * loop that advances one page every DELAY ms and wraps to the first page after the last. The loop
 * runs only while there are at least two images, and it stops when the view is detached from its
 * window. Each page loads its image with Glide and reports its own position to the click listener.
 */
package cn.yg.bb.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：网络图片(setImagesUrl)或本地图片(setImages)，每3秒翻一页，点击回调所在页的下标。
 */
public class FlyBanner extends FrameLayout {

    private static final int DELAY = 3000;

    private ViewPager viewPager;
    /**
     * Holds either String URLs or Integer resource ids; instantiateItem tells them apart by type.
     */
    private List<Object> images = new ArrayList<>();
    /**
     * Used only for URL images, as Glide's image on load failure.
     */
    private int errorImg;
    private OnItemClickListener onItemClickListener;
    private Handler handler = new Handler();

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one image, the runnable stops without posting itself again. With three
            // images the pages go 0, 1, 2, 0.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                // The runnable posts itself again, so one post keeps the loop running until
                // removeCallbacks is called.
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is made in code and fills the whole banner.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setErrorImg(int errorImg) {
        this.errorImg = errorImg;
    }

    public void setImagesUrl(List<String> urls) {
        // Copied into a new list, so later changes to urls don't reach the adapter.
        setData(new ArrayList<Object>(urls));
    }

    public void setImages(List<Integer> imgs) {
        setData(new ArrayList<Object>(imgs));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void setData(List<Object> list) {
        images = list;
        // A new adapter makes the pager start again from the first page.
        viewPager.setAdapter(new BannerAdapter());
        // The old callback is removed before posting, so repeated calls still leave only one loop
        // running.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the Handler doesn't keep posting to a detached view. Nothing restarts
        // it on reattach; only the next setImages or setImagesUrl call does.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is exactly the list size, with no endless wrapping; the loop's modulo
            // does the wrap-around.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, because instantiateItem returns the
            // view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object image = images.get(position);
            // Only setImages adds Integers and only setImagesUrl adds Strings, so this check is
            // enough to pick the loader.
            if (image instanceof Integer) {
                Glide.with(getContext()).load((Integer) image).into(imageView);
            } else {
                Glide.with(getContext()).load((String) image).error(errorImg).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // position is the page index, which is also the index in the list that was
                        // set.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager drop pages that are far from the current one.
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
