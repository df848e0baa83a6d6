/*
 * Measures the text once in the constructor, using a paint whose size is 64 converted through the
 * display metrics, and reports that measurement as the intrinsic size. draw measures again and
 * places the text relative to the left and bottom edges of the drawable's bounds. Alpha and color
 * filter are applied to the shared paint, so they take effect on the next draw.
 */
package textdrawable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Drawable that renders a single line of white text.
 */
public final class TextDrawable extends Drawable {
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);
    private final Paint paint;
    private final String text;
    private final int textWidth;
    private final int textHeight;

    public TextDrawable(Resources res, String text) {
        super();
        Intrinsics.checkNotNullParameter(res, "res");
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        Paint textPaint = new Paint(1);
        textPaint.setColor(-1);
        textPaint.setTextSize(TypedValue.applyDimension(2, 64.0F, res.getDisplayMetrics()));
        this.paint = textPaint;
        Rect textBounds = new Rect();
        this.paint.getTextBounds(text, 0, text.length(), textBounds);
        // Doubled, so the reported width is twice the measured text width; draw shifts the text
        // right by half of the measured width.
        this.textWidth = textBounds.width() * 2;
        this.textHeight = textBounds.height();
    }

    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect textBounds = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        String drawnText = this.text;
        int end = drawnText.length();
        // Subtracting textBounds.left lines the glyph edge up with bounds.left, then half the
        // width is added using integer division, so a width of 101 adds 50.
        float x = (float)(this.getBounds().left - textBounds.left) + textBounds.width() / 2;
        int bottom = this.getBounds().bottom;
        // The baseline is raised by textBounds.bottom, so any descenders end at the bottom of the
        // bounds.
        canvas.drawText(drawnText, 0, end, x, (float)(bottom - textBounds.bottom), this.paint);
    }

    public int getIntrinsicWidth() {
        return this.textWidth;
    }

    public int getIntrinsicHeight() {
        return this.textHeight;
    }

    public int getOpacity() {
        return this.paint.getAlpha();
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
