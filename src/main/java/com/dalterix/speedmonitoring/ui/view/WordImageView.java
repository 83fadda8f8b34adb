package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that writes its word (the layout's content description) over its placeholder
 * art, which fills it, so the word comes and goes with the button and stays over the image the
 * code sets.
 */
public class WordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2f, 0f, 0f, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || getWidth() == 0) {
            return;
        }
        // as large as the button's height allows, shrunk to fit its width
        paint.setTextSize(getHeight() / 3f);
        float width = paint.measureText(word.toString());
        if (width > getWidth() - 4) {
            paint.setTextSize(paint.getTextSize() * (getWidth() - 4) / width);
        }
        canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
