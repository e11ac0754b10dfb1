/*
 * Draws a circular progress badge on top of a text view: a filled disc, a thin ring, a centred
 * label and a progress arc that starts at twelve o'clock. onMeasure forces a square whose side is
 * the larger measured side and derives radius from it, which onDraw then uses. setProgress stores
 * a fraction and requests a redraw from any thread.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆形进度条
 */
public final class CircleProgressView extends AppCompatTextView {

    /**
     * arcBounds, bounds and paint are made in the constructor; onDraw uses them without null checks.
     */
    public RectF arcBounds;
    public Rect bounds;
    public Paint paint;
    /**
     * Defaults come from the constructor: white text and ring, red arc, and a fill of black at
     * alpha 0x80.
     */
    public int textColor, progressColor, ringColor, fillColor;
    public String label;
    /**
     * Fraction of a full turn; onDraw multiplies it by 360, so 0.25 sweeps 90 degrees, from twelve
     * o'clock to three o'clock.
     */
    public float progress;
    /**
     * Half the square side, set in onMeasure; it stays 0 until the first measure pass.
     */
    public int radius;

    @Override
    public final void onDraw(Canvas canvas) {
        // The normal text view content is drawn first, so the disc, ring, label and arc paint over
        // it.
        super.onDraw(canvas);

        getDrawingRect(bounds);
        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();

        final Paint paint = this.paint;
        paint.setAntiAlias(true);

        // 绘制背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
        // 绘制外环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(ringColor);
        // The ring's centre line is inset 4 pixels, so the 4-pixel stroke spans radius-6 to
        // radius-2 and stays inside the disc.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - 4, paint);

        // 绘制文字
        final Paint textPaint = getPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs vertically. With ascent -30 and descent 8 the baseline is centerY + 11.
        final float textY = centerY - (textPaint.descent() + textPaint.ascent()) * 0.5f;
        canvas.drawText(label, centerX, textY, textPaint);

        // 绘制进度
        paint.setStrokeWidth(4);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        final RectF oval = arcBounds;
        final Rect bounds = this.bounds;
        // Because the view is square, this 4-pixel inset puts the arc on the same circle as the
        // ring.
        oval.set(bounds.left + 4, bounds.top + 4, bounds.right - 4, bounds.bottom - 4);
        canvas.drawArc(oval, -90, progress * 360, false, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth(), height = getMeasuredHeight();
        // The larger side wins. A measured 80x60 becomes 80x80 with radius 40.
        final int size = width > height ? width : height;
        this.radius = size / 2;
        setMeasuredDimension(size, size);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();
        arcBounds = new RectF();
        paint = new Paint();
        textColor = ringColor = Color.WHITE;
        progressColor = Color.RED;
        fillColor = 0x80000000;
        label = "";
    }
}
