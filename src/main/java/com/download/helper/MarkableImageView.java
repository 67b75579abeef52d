/*
 * An ImageView that draws its image normally and, after setChecked(true), adds a circular badge
 * with a tick in the bottom-right corner. The paints and the path are created once and configured
 * in init. onDraw only recomputes the geometry from the current size, so drawing allocates
 * nothing.
 */
package com.download.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Song thumbnail that marks a downloaded song: when checked, a green circle with a white tick is
 * drawn in its bottom-right corner, over the image.
 */
public class MarkableImageView extends ImageView {

    /**
     * Starts false, so a new view shows no mark until setChecked(true) is called.
     */
    private boolean checked = false;

    private final Paint paintKrug = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCekiran = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path putanjaCekiran = new Path();

    public MarkableImageView(Context context) {
        super(context);
        init();
    }

    public MarkableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paintKrug.setStyle(Paint.Style.FILL);
        paintKrug.setColor(Color.rgb(0x2E, 0xB8, 0x4B));

        paintCekiran.setStyle(Paint.Style.STROKE);
        paintCekiran.setColor(Color.WHITE);
        paintCekiran.setStrokeCap(Paint.Cap.ROUND);
        paintCekiran.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Rows are recycled, so the adapter sets this on every bind; the view is redrawn each time.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!checked) {
            return;
        }

        int sirina = getWidth();
        int visina = getHeight();
        // Before layout the size is 0, so no badge is drawn rather than a badge of zero size.
        if (sirina <= 0 || visina <= 0) {
            return;
        }

        // The mark takes about a third of the shorter side, at least 8 dp across.
        float minPrecnik = 8 * getResources().getDisplayMetrics().density;
        // For example, a 120×90 px view at density 2: the shorter side is 90 and 90/3 = 30 px,
        // above the 16 px floor, so precnik is 30 and r is 15. The centre at (105, 75) puts the
        // circle against the right and bottom edges.
        float precnik = Math.max(Math.min(sirina, visina) / 3f, minPrecnik);
        float r = precnik / 2f;
        float cx = sirina - r;
        float cy = visina - r;

        canvas.drawCircle(cx, cy, r, paintKrug);

        // Kvacica: short stroke down-right, then a longer one up-right.
        paintCekiran.setStrokeWidth(Math.max(r / 4f, 1f));
        // The path is reused on every frame, so it is cleared before being rebuilt.
        putanjaCekiran.reset();
        putanjaCekiran.moveTo(cx - r * 0.45f, cy);
        putanjaCekiran.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        putanjaCekiran.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        canvas.drawPath(putanjaCekiran, paintCekiran);
    }
}
