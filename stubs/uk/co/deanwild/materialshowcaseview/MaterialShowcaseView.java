/*
 * Stand-in for MaterialShowcaseView (the library is not served): a full-window overlay laid over the
 * activity's decor view. It dims the window with the mask colour, leaves the target clear (a circle,
 * a rectangle or no hole), shows the content text just below or above the target (centred when
 * there is none) with the dismiss text under it, and goes away on a tap (when dismiss-on-touch) or a
 * tap on the dismiss text. Only the members the app calls, plus setContentText(text, gravity).
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay is added to the decor view while invisible. It turns visible after the configured
 * delay unless hide() has already run. hide() acts only once: it detaches the view and then runs
 * the sequence's callback. Every layout and draw works out the target's bounds again, relative to
 * the overlay, so a target that is not yet laid out (zero width or height) gets no hole and
 * centred text until a later pass.
 */
public class MaterialShowcaseView extends FrameLayout {
    static final int STATUS_FINISHED = -1;
    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS_KEY = "status_";

    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_RECTANGLE = 1;
    private static final int SHAPE_NONE = 2;

    private final LinearLayout mContentBox;
    private final TextView mContentTextView;
    private final TextView mDismissButton;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private View mTarget = null;
    private int mShape = SHAPE_CIRCLE;
    private int mShapePadding;
    private boolean mDismissOnTouch = false;
    private long mDelay = 0;
    private boolean mDismissed = false;
    private Runnable mOnDismissed = null;

    public MaterialShowcaseView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        mShapePadding = (int) (10 * dp);
        mMaskPaint.setColor(Color.parseColor("#dd335075"));
        setWillNotDraw(false);
        setVisibility(INVISIBLE);

        mContentBox = new LinearLayout(context);
        mContentBox.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * dp);
        mContentBox.setPadding(pad, pad, pad, pad);

        mContentTextView = new TextView(context);
        mContentTextView.setTextColor(Color.WHITE);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mContentBox.addView(mContentTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDismissButton = new TextView(context);
        mDismissButton.setTextColor(Color.WHITE);
        mDismissButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mDismissButton.setTypeface(Typeface.DEFAULT_BOLD);
        mDismissButton.setPadding(0, pad / 2, 0, 0);
        mDismissButton.setVisibility(GONE);
        mDismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContentBox.addView(mDismissButton, buttonParams);

        addView(mContentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A tap anywhere is taken by the overlay, so nothing under it is hit while it shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDismissOnTouch) {
                    hide();
                }
            }
        });
    }

    /**
     * Forgets that the sequence or showcase with this id was shown (or how far it got).
     */
    public static void resetSingleUse(Context context, String showcaseId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove(STATUS_KEY + showcaseId).apply();
    }

    static int getStatus(Context context, String showcaseId) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(STATUS_KEY + showcaseId, 0);
    }

    static void setStatus(Context context, String showcaseId, int status) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(STATUS_KEY + showcaseId, status).apply();
    }

    void setConfig(ShowcaseConfig config) {
        mDelay = config.getDelay();
        if (config.getMaskColor() != null) {
            mMaskPaint.setColor(config.getMaskColor());
        }
    }

    void setOnDismissed(Runnable onDismissed) {
        mOnDismissed = onDismissed;
    }

    /**
     * Adds the overlay to the activity's window at once, still invisible, and shows it after the
     * delay.
     */
    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mDismissed) {
                    // The overlay appears at once, while the library fades it in over its fade
                    // duration.
                    setVisibility(VISIBLE);
                }
            }
        }, mDelay);
    }

    void hide() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // The overlay is removed at once with no fade-out, while the library animates it out
        // before taking it off the window.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mOnDismissed != null) {
            mOnDismissed.run();
        }
    }

    /**
     * The target's bounds in this overlay's coordinates, or null when there is no laid-out target.
     */
    private Rect targetBounds() {
        if (mTarget == null || mTarget.getWidth() == 0 || mTarget.getHeight() == 0) {
            return null;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        mTarget.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        return new Rect(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The text goes below a target in the upper half, above one in the lower half, and in the
        // middle when there is no target.
        Rect r = targetBounds();
        int height = bottom - top;
        int boxHeight = mContentBox.getHeight();
        float y;
        if (r == null) {
            y = (height - boxHeight) / 2f;
        } else if (r.centerY() < height / 2) {
            y = r.bottom + mShapePadding;
        } else {
            y = r.top - mShapePadding - boxHeight;
        }
        mContentBox.setY(Math.max(0, Math.min(y, height - boxHeight)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.INVERSE_WINDING);
        Rect r = targetBounds();
        if (r != null && mShape == SHAPE_CIRCLE) {
            mask.addCircle(r.centerX(), r.centerY(),
                    Math.max(r.width(), r.height()) / 2f + mShapePadding, Path.Direction.CW);
        } else if (r != null && mShape == SHAPE_RECTANGLE) {
            mask.addRect(r.left - mShapePadding, r.top - mShapePadding,
                    r.right + mShapePadding, r.bottom + mShapePadding, Path.Direction.CW);
        }
        canvas.drawPath(mask, mMaskPaint);
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.mTarget = target;
            return this;
        }

        public Builder setContentText(CharSequence text, int gravity) {
            showcaseView.mContentTextView.setText(text);
            showcaseView.mContentTextView.setGravity(gravity);
            return this;
        }

        public Builder setContentTextColor(int textColour) {
            showcaseView.mContentTextView.setTextColor(textColour);
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.mDismissButton.setText(dismissText);
            showcaseView.mDismissButton.setVisibility(TextUtils.isEmpty(dismissText) ? GONE : VISIBLE);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.mDismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.mMaskPaint.setColor(maskColour);
            return this;
        }

        public Builder setShapePadding(int padding) {
            showcaseView.mShapePadding = padding;
            return this;
        }

        public Builder withoutShape() {
            showcaseView.mShape = SHAPE_NONE;
            return this;
        }

        public Builder withRectangleShape() {
            showcaseView.mShape = SHAPE_RECTANGLE;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
