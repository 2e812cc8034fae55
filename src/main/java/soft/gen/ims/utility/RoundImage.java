/*
 * Draws a bitmap clipped to a circle by painting a circle with a shader of that bitmap. The
 * shader's matrix is refitted on every bounds change. The picture is stretched to the bounds, and
 * the circle takes the largest centred disc from it.
 */
package soft.gen.ims.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle filling the drawable's bounds. A null bitmap draws nothing.
 */
public class RoundImage extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImage(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            // Without a bitmap the paint has no shader, which is why onBoundsChange and draw skip
            // that case.
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mBitmap != null) {
            // Scales the bitmap onto the bounds, so the circle shows the whole picture
            Matrix matrix = new Matrix();
            // For example, a 100 by 50 bitmap in 200 by 200 bounds is scaled by 2 and 4, so a
            // non-square picture is stretched to fit.
            matrix.setScale(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
            matrix.postTranslate(bounds.left, bounds.top);
            mPaint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            Rect bounds = getBounds();
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
