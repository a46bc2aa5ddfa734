/*
 * Glide bitmap transformation that draws the loaded image into a bitmap of the same size with
 * rounded corners, either all four corners or only top-left and bottom-right. The corner radius
 * scales with the image height. The shape is drawn with a shader of the source, so only pixels
 * inside it are painted.
 */
package cn.yg.bb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCornersTransform extends BitmapTransformation {

    /**
     * Corner size as a percent of the bitmap height, not in pixels. Every constructor sets it.
     */
    private float radius = 10;//默认弧度
    /**
     * When true, only the top-left and bottom-right corners are rounded. Otherwise all four are.
     */
    private boolean is2 = false;

    public GlideCornersTransform(Context context) {
        super(context);
        this.radius = 10;//默认弧度
    }

    public GlideCornersTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    public GlideCornersTransform(Context context, float radius,boolean is2) {
        super(context);
        this.radius = radius;

        this.is2 = is2;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cornersCrop(pool, toTransform);
    }

    /**
     * 按弧度切取圆，获得圆角效果
     */
    private Bitmap cornersCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int width = source.getWidth();
        int height = source.getHeight();

        // Reuses a same-size ARGB_8888 bitmap from Glide's pool when one is free. It allocates a
        // new one only when the pool returns null.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);


        if(is2==true){
            // 只有左上和右下两个角有弧度
            RectF rectF = new RectF(0f, 0f,width,height);
            Path path = new Path();
            // The corner size is radius percent of the height: height 250 with radius 10 gives
            // 25 px. The pairs run top-left, top-right, bottom-right, bottom-left.
            float[] rids = new float[] { height/100f*radius, height/100f*radius, 0, 0,
                    height/100f*radius, height/100f*radius,0,  0};

            path.addRoundRect(rectF, rids, Path.Direction.CW);//CW,顺时针转path；CCW，逆时针转path；
            canvas.drawPath(path, paint);
        }
        else{

            RectF rectF = new RectF(0f, 0f, width, height);
            // Both corner radii come from the height: height 400 with radius 5 gives 20 px on
            // every corner. Width plays no part.
            canvas.drawRoundRect(rectF, height/100f*radius, height/100f*radius, paint);  //全部都有弧度
        }
        return result;
    }

    @Override
    public String getId() {
        // The cache key holds the radius and is2, so instances with different values keep apart.
        return getClass().getName() + radius + is2;
    }
}
