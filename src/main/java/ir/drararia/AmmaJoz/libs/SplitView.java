package ir.drararia.AmmaJoz.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import ir.drararia.AmmaJoz.G;

/**
 * The reader's vertical splitter. Children, top to bottom: the primary content (first child),
 * the handle (second child, when there are three or more) and the secondary content (last
 * child). The secondary content fills what the primary leaves.
 *
 * Dragging the handle while the secondary content shows resizes the primary content; the new
 * size is kept as the tafsir size (G.SHOW_TAFSIR) or the translation size (otherwise), in G and
 * in the preferences "TafsirPos" / "TarjomePos".
 */
public class SplitView extends LinearLayout {

    private final int touchSlop;
    private boolean onHandle = false;
    private boolean dragging = false;
    private float downY;
    private int dragStartSize;

    public SplitView(Context context) {
        this(context, null);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View primary() {
        return getChildAt(0);
    }

    private View handle() {
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    private View secondary() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    /** The primary content takes all the room; the secondary content gets none. */
    public void maximizePrimaryContent() {
        setSizes(0, 1f, 0f);
    }

    /** The primary content gets this height in pixels (at most what the handle leaves). */
    public void setPrimaryContentSize(int size) {
        if (getHeight() > 0) {
            View handle = handle();
            int handleHeight = handle != null && handle.getVisibility() != GONE ? handle.getHeight() : 0;
            size = Math.min(size, getHeight() - handleHeight);
        }
        setSizes(Math.max(0, size), 0f, 1f);
    }

    private void setSizes(int primaryHeight, float primaryWeight, float secondaryWeight) {
        View primary = primary();
        View secondary = secondary();
        if (primary == null) return;
        LayoutParams params = (LayoutParams) primary.getLayoutParams();
        params.height = primaryHeight;
        params.weight = primaryWeight;
        primary.setLayoutParams(params);
        if (secondary != null) {
            LayoutParams secondParams = (LayoutParams) secondary.getLayoutParams();
            secondParams.height = 0;
            secondParams.weight = secondaryWeight;
            secondary.setLayoutParams(secondParams);
        }
    }

    private boolean isOnHandle(MotionEvent event) {
        View handle = handle();
        View secondary = secondary();
        return handle != null && handle.getVisibility() == VISIBLE
                && secondary != null && secondary.getVisibility() == VISIBLE
                && event.getY() >= handle.getTop() && event.getY() <= handle.getBottom();
    }

    private void startDrag() {
        dragging = true;
        dragStartSize = primary().getHeight();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onHandle = isOnHandle(event);
                dragging = false;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (onHandle && !dragging && Math.abs(event.getY() - downY) > touchSlop) startDrag();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onHandle = isOnHandle(event);
                dragging = false;
                downY = event.getY();
                return onHandle;
            case MotionEvent.ACTION_MOVE:
                if (!onHandle) return false;
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) startDrag();
                if (dragging) setPrimaryContentSize(dragStartSize + Math.round(event.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) keepSize(((LayoutParams) primary().getLayoutParams()).height);
                dragging = false;
                onHandle = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onHandle = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void keepSize(int size) {
        String key;
        if (G.TextState == G.SHOW_TAFSIR) {
            G.TafsirPos = size;
            key = "TafsirPos";
        } else {
            G.TarjomePos = size;
            key = "TarjomePos";
        }
        // floats, like every other writer of these keys
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putFloat(key, size);
        editor.putInt("Orientation", Utills.getScreenOrientation(getContext()));
        editor.apply();
    }
}
