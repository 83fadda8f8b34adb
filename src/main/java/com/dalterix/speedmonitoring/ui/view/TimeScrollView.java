package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalterix.speedmonitoring.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The day timeline of the cloud-recording screen. It shows one day (0 to 86400 s) with the day's
 * clips as bars and the selected second under a fixed centre cursor. Each clip is a name
 * "HHMMSS_length…" (start time of day, then its length in seconds). Dragging moves the day under
 * the cursor; letting go (or a tap) reports the clip under the cursor as
 * "clip#index#secondOfDay", the form the screen reads.
 */
public class TimeScrollView extends View {
    /** Seconds of the day shown across the view's width. */
    private static final int VISIBLE_SECONDS = 3600;
    private static final int DAY_SECONDS = 24 * 3600;

    public interface OnSelectFileListener {
        void onSelectFile(String url);
    }

    private final List<String> videoDateList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectFileListener onSelectFileListener;
    private int scrollSecond;
    private boolean enable = true;
    private boolean touching;
    private float downX;
    private int downSecond;

    public TimeScrollView(Context context) {
        this(context, null);
    }

    public TimeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSelectFileListener(OnSelectFileListener listener) {
        onSelectFileListener = listener;
    }

    /** Takes the day's clips from {"data":[clip, …]}; anything unreadable leaves the day empty. */
    public void setVideoDateList(String json) {
        videoDateList.clear();
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                videoDateList.add(data.getString(i));
            }
        } catch (Exception ignored) {
        }
        invalidate();
    }

    /** The old bucket logic hands its grouped lists too; the clips alone make the timeline. */
    public void setVideoDateList(String json, boolean isToday, ArrayList<String> videoList, ArrayList<String> beforeVideoList,
                                 ArrayList<String> visibleVideoList, HashMap<Integer, String> videoMap,
                                 ArrayList<String> videosList, ArrayList<String> mergedList) {
        setVideoDateList(json);
    }

    public List<String> getVideoDateList() {
        return videoDateList;
    }

    /** The second of the day under the cursor. */
    public int getScrollLength() {
        return scrollSecond;
    }

    /**
     * The clip that covers the given second, as "clip#index#second". In a gap the next clip is
     * taken from its start; after the last clip there is nothing ("").
     */
    public String getNowSelectVideoInfo(int second) {
        for (int i = 0; i < videoDateList.size(); i++) {
            int start = startSecond(videoDateList.get(i));
            int end = start + lengthSecond(videoDateList.get(i));
            if (second < start) {
                return videoDateList.get(i) + "#" + i + "#" + start;
            }
            if (second <= end) {
                return videoDateList.get(i) + "#" + i + "#" + second;
            }
        }
        return "";
    }

    /** true lets the user drag and tap the timeline; false ignores touches. */
    public void setViewUnEnable(boolean enable) {
        this.enable = enable;
    }

    /** Playback moves the cursor, unless the user is dragging. */
    public void updateScrollPosition(int second) {
        if (!touching) {
            setScrollSecond(second);
        }
    }

    public void updateScrollPositionToTodayFirst() {
        if (!videoDateList.isEmpty()) {
            setScrollSecond(startSecond(videoDateList.get(0)));
        }
    }

    /** Moves to the start of the n-th clip from the end (1 is the last clip). */
    public void updateScrollPositionToTodayLast(int n) {
        int index = videoDateList.size() - Math.max(n, 1);
        if (index >= 0) {
            setScrollSecond(startSecond(videoDateList.get(index)));
        }
    }

    private void setScrollSecond(int second) {
        scrollSecond = Math.max(0, Math.min(DAY_SECONDS - 1, second));
        invalidate();
    }

    private float secondsPerPixel() {
        return VISIBLE_SECONDS / (float) Math.max(getWidth(), 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = event.getX();
                downSecond = scrollSecond;
                return true;
            case MotionEvent.ACTION_MOVE:
                setScrollSecond(downSecond - (int) ((event.getX() - downX) * secondsPerPixel()));
                return true;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (Math.abs(event.getX() - downX) < 10) {
                    // a tap picks the second under the finger
                    setScrollSecond(downSecond + (int) ((event.getX() - getWidth() / 2f) * secondsPerPixel()));
                }
                String info = getNowSelectVideoInfo(scrollSecond);
                if (!info.isEmpty() && onSelectFileListener != null) {
                    onSelectFileListener.onSelectFile(info);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float perPixel = secondsPerPixel();
        float left = scrollSecond - width / 2f * perPixel;
        canvas.drawColor(getContext().getColor(R.color.recording_timeline_bg));
        paint.setColor(getContext().getColor(R.color.recording_timeline_clip));
        for (String clip : videoDateList) {
            int start = startSecond(clip);
            float x1 = (start - left) / perPixel;
            float x2 = (start + lengthSecond(clip) - left) / perPixel;
            if (x2 >= 0 && x1 <= width) {
                canvas.drawRect(x1, height * 0.45f, Math.max(x2, x1 + 1), height, paint);
            }
        }
        paint.setColor(getContext().getColor(R.color.recording_timeline_text));
        for (int minute = (int) (left / 600) * 10; minute * 60 <= left + width * perPixel; minute += 10) {
            float x = (minute * 60 - left) / perPixel;
            canvas.drawLine(x, 0, x, height * 0.2f, paint);
            if (minute % 30 == 0 && minute >= 0 && minute < 24 * 60) {
                canvas.drawText(String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60), x + 4, height * 0.38f, paint);
            }
        }
        paint.setColor(getContext().getColor(R.color.recording_timeline_cursor));
        canvas.drawRect(width / 2f - 2, 0, width / 2f + 2, height, paint);
    }

    private static int startSecond(String clip) {
        try {
            return Integer.parseInt(clip.substring(0, 2)) * 3600 + Integer.parseInt(clip.substring(2, 4)) * 60
                    + Integer.parseInt(clip.substring(4, 6));
        } catch (Exception e) {
            return 0;
        }
    }

    private static int lengthSecond(String clip) {
        try {
            return Integer.parseInt(clip.split("_")[1]);
        } catch (Exception e) {
            return 0;
        }
    }
}
