/*
 * A Drawable that keeps a rounded-rectangle Path matching its current bounds and fills it with one
 * color. getClipPath() exposes that same Path, so a view can clip to the shape the drawable
 * paints.
 */
package flexlayout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills a rounded rectangle over its bounds; the view it backs clips its children to that path.
 */
public class ClipPathDrawable extends Drawable {
    private final Path clipPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public ClipPathDrawable(int color, float radius) {
        this.radius = radius;
        paint.setColor(color);
    }

    public Path getClipPath() {
        return clipPath;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Without this reset, each bounds change would add another rectangle to the path instead
        // of replacing the old one.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(clipPath, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the corners outside the rounded path are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
