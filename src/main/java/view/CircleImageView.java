/*
 * Draws the image as a circle cropped to the centre of the padded area. onDraw gets a bitmap from
 * toBitmap and wraps it in a clamped BitmapShader on the shared paint. It then scales and shifts
 * that shader so the bitmap covers the area, and draws the circle. A BitmapDrawable's own bitmap
 * is used as it is. Other drawables are rendered into a reused bitmap, and toBitmap then clears
 * the shader so onDraw builds a new one.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片按居中裁剪画成圆形
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Rect oldBounds = new Rect();
    /**
     * The bitmap the current shader was built from; onDraw keeps the shader while this still
     * matches.
     */
    private Bitmap shaderBitmap;
    /**
     * Offscreen bitmap for drawables that are not BitmapDrawable, reallocated only when the needed
     * size changes.
     */
    private Bitmap drawBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, w, h);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        if (bitmap != shaderBitmap || paint.getShader() == null) {
            shaderBitmap = bitmap;
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Centre-crop: the larger ratio makes the bitmap cover both sides, e.g. a 200x100 bitmap
        // in a 100x100 area gives max(0.5, 1) = 1, and the next line shifts it by (100-200)/2 =
        // -50 so the middle shows.
        float scale = Math.max(w / bw, h / bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (w - bw * scale) / 2f, getPaddingTop() + (h - bh * scale) / 2f);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size are rendered at the padded view size instead.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        if (drawBitmap == null || drawBitmap.getWidth() != bw || drawBitmap.getHeight() != bh) {
            drawBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(drawBitmap);
        // Clears the reused bitmap so transparent parts don't keep the previous frame.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Bounds are saved and restored so rendering at bitmap size leaves the drawable's bounds
        // in the view unchanged.
        drawable.copyBounds(oldBounds);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(c);
        drawable.setBounds(oldBounds);
        // 内容每次重画，需要让着色器重新读取
        paint.setShader(null);
        return drawBitmap;
    }
}
