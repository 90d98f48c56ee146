/*
 * Turns touches on a TextView into short or long clicks on QuranWord spans and passes them to
 * OnLinkTouchListener. ACTION_DOWN records the time and position and schedules a MyRunnable for
 * 500 ms later. Moving past 10 dp, a cancel or ACTION_UP removes that runnable, and ACTION_UP
 * reports a short click only for a press under 400 ms that stayed in range. Both click paths map
 * the point to a span through the widget's Layout, and the view and spannable are kept in fields
 * for the delayed runnable.
 */
package ir.drararia.AmmaJoz.cls;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

class LinkTouch extends LinkMovementMethod {

	private long pressStartTime;
	private float pressedX;
	private float pressedY;
	private boolean stayedWithinClickDistance;
	/**
	 * In dp, because distance() divides the pixel distance by density; 30 px at density 3 is 10
	 * dp, which still counts as in range since the test is strictly greater.
	 */
	private static final int MAX_CLICK_DISTANCE = 10;
	/**
	 * In milliseconds; a press lasting between 400 and 500 ms is neither a short nor a long click,
	 * because ACTION_UP removes the runnable that would fire at 500 ms.
	 */
	private static final int MAX_CLICK_DURATION = 400;

	Handler handler = new Handler();
	TextView textView = null;
	Spannable spannable = null;
	MotionEvent event = null;
	String Tag = "LinkTouch";
	Activity activity;


	public LinkTouch(Activity activity) {
		this.activity = activity;
		event=null;
	}


	static int line;
	private QuranWord mPressedSpan;

	public interface LinkTouchListener {
		void onShortClick(TextView widget, QuranWord span);

		void onLongClick(TextView widget, QuranWord span);
	}

	/**
	 * Must be set before touches arrive; both paths call it without a null check and pass a null
	 * span when no word is hit.
	 */
	public LinkTouchListener OnLinkTouchListener;

	/**
	 * Always returns true, so every touch is consumed and the inherited LinkMovementMethod
	 * handling never runs.
	 */
	@Override
	public boolean onTouchEvent(TextView tv, Spannable sp, MotionEvent ev) {

		textView = tv;
		spannable = sp;
		event = ev;

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			Log.d(Tag, "up");
			long pressDuration = System.currentTimeMillis() - pressStartTime;

			Log.d(Tag, pressDuration + "");

			// Removing the pending runnable first means a release before 500 ms never also fires a
			// long click.
			handler.removeCallbacks(myRunnable);
			if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {
				Log.d(Tag, "click");
				mPressedSpan = getPressedSpan(tv, sp, ev);
				OnLinkTouchListener.onShortClick(tv, mPressedSpan);
			} else {
				Log.i(Tag, "not a click");
			}
			break;
		case MotionEvent.ACTION_DOWN:
			Log.d(Tag, "down");
			pressStartTime = System.currentTimeMillis();
			pressedX = ev.getX();
			pressedY = ev.getY();
			Log.d(Tag, "touchx: " + pressedX + " touchy: " + pressedY);
			stayedWithinClickDistance = true;
			// a press that is held long enough becomes a long click
			myRunnable = new MyRunnable((int) pressedX, (int) pressedY);
			handler.postDelayed(myRunnable, 500);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(Tag, "move");
			Log.d(Tag, "movex: " + ev.getX() + " movey: " + ev.getY());
			float distance = distance(pressedX, pressedY, ev.getX(), ev.getY());
			Log.d(Tag, "dis: " + distance);
			// Only the first move past the limit acts; the flag stays false until the next
			// ACTION_DOWN, even if the finger returns.
			if (stayedWithinClickDistance && distance > MAX_CLICK_DISTANCE) {
				stayedWithinClickDistance = false;
				handler.removeCallbacks(myRunnable);
				Log.d(Tag, "outOfBound: " + distance);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d(Tag, "action is canceled");
			handler.removeCallbacks(myRunnable);
			break;
		default:
		}
		return true;
	}

	/**
	 * Runs after the delay on the handler's thread and reads the stored textView and spannable, so
	 * these must still describe the pressed widget then.
	 */
	private class MyRunnable implements Runnable {
		int x, y;

		MyRunnable(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			Log.d(Tag, "runnable: " + x + " " + y);
			Log.d(Tag, "onLongPress");
			mPressedSpan = getPressedSpan(textView, spannable, x, y);
			OnLinkTouchListener.onLongClick(textView, mPressedSpan);
		}
	}

	private MyRunnable myRunnable;

	private float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
		Log.d("distance", "" + distanceInPx);
		return pxToDp(distanceInPx);
	}

	private float pxToDp(float px) {
		Resources resources = activity.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.density);
		return dp;
	}

	/**
	 * Used for short clicks: removes padding and adds scroll to reach layout coordinates, finds
	 * the character offset there, and keeps the last span at that offset whose extent contains x.
	 */
	private QuranWord getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
		Log.d("Test1", "getPressedSpanMotionEvent:Start");
		int x = (int) event.getX();
		int y = (int) event.getY();
		Log.d(Tag, "x:" + x + " y:" + y);

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		QuranWord[] link = buffer.getSpans(off, off, QuranWord.class);
		Log.d(Tag, "off: " + off + " links: " + link.length);
		QuranWord touchedSpan = null;
		// right-to-left text: the span starts at the larger x
		for (QuranWord span : link) {
			int spanStart = buffer.getSpanStart(span);
			int spanEnd = buffer.getSpanEnd(span);
			double start = layout.getPrimaryHorizontal(spanStart);
			double end = layout.getPrimaryHorizontal(spanEnd);
			if (x <= start && x >= end) {
				touchedSpan = span;
			}
		}

		Log.d("Test2", "getPressedSpanMotionEvent:Start");
		return touchedSpan;
	}

	/**
	 * Used for long clicks with the ACTION_DOWN point; unlike the event overload, it skips spans
	 * whose text is a single space and stops at the first match.
	 */
	private QuranWord getPressedSpan(TextView widget, Spannable buffer, int x, int y) {
		Log.d("Test1", "getPressedSpan:Start");

		Log.d(Tag, "x:" + x + " y:" + y);

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		QuranWord[] link = buffer.getSpans(off, off, QuranWord.class);
		Log.d(Tag, "off: " + off + " links: " + link.length);
		QuranWord touchedSpan = null;
		for (QuranWord span : link) {
			int spanStart = buffer.getSpanStart(span);
			int spanEnd = buffer.getSpanEnd(span);
			double start = layout.getPrimaryHorizontal(spanStart);
			double end = layout.getPrimaryHorizontal(spanEnd);
			if (x <= start && x >= end && !span.text.equals(" ")) {
				touchedSpan = span;
				break;
			}
		}

		Log.d("Test2", "getPressedSpan:Start");
		return touchedSpan;
	}

}
