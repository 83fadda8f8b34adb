// Stand-in for the framesequence GIF library (com.android.general.media.gif): plays a FrameSequence.
package com.android.general.media.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** Draws a GIF's frames in turn; it plays once (1), for ever (2) or as often as the GIF says (3). */
public class FrameSequenceDrawable extends Drawable implements Animatable, Runnable {
    private final FrameSequence sequence;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private int loopBehavior = 3;
    private int loops;
    private boolean running;
    private boolean finished;

    public FrameSequenceDrawable(FrameSequence sequence) {
        this.sequence = sequence;
        sequence.decoder.advance();
        frame = sequence.decoder.getNextFrame();
    }

    public void setLoopBehavior(int loopBehavior) {
        this.loopBehavior = loopBehavior;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
        if (!running && !finished && isVisible()) {
            start();
        }
    }

    @Override
    public void run() {
        boolean lastFrame = sequence.decoder.getCurrentFrameIndex() == sequence.decoder.getFrameCount() - 1;
        if (lastFrame) {
            loops++;
            int allowed = loopBehavior == 1 ? 1 : loopBehavior == 2 ? Integer.MAX_VALUE
                    : Math.max(sequence.decoder.getTotalIterationCount(), 1);
            if (loops >= allowed) {
                running = false;
                finished = true;
                return;
            }
        }
        // Decodes the next frame right here on the main thread when the scheduled run fires,
        // unlike the framesequence library's drawable, which decodes frames on its own background
        // thread.
        sequence.decoder.advance();
        frame = sequence.decoder.getNextFrame();
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + sequence.decoder.getNextDelay());
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + sequence.decoder.getNextDelay());
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return sequence.decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return sequence.decoder.getHeight();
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
        return PixelFormat.TRANSLUCENT;
    }
}
