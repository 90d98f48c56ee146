/*
 * Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows its items one after another,
 * each once the one before is dismissed, and remembers under its id how far it got (and that it
 * finished), so a finished sequence is not shown again until MaterialShowcaseView.resetSingleUse.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Items run in the order they were added, and each takes the sequence's config only if setConfig
 * came before its addSequenceItem. start() drops as many items as the saved count of dismissed
 * ones. Each dismissal raises and saves that count before the next item shows, and -1 is saved
 * once the queue is empty. If the activity is finishing, the sequence stops without saving.
 */
public class MaterialShowcaseSequence {
    private final Activity mActivity;
    private final String mSequenceId;
    private final Queue<MaterialShowcaseView> mQueue = new LinkedList<MaterialShowcaseView>();
    private ShowcaseConfig mConfig = null;
    private int mPosition = 0;
    private OnSequenceItemShownListener mOnItemShownListener = null;
    private OnSequenceItemDismissedListener mOnItemDismissedListener = null;

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        mActivity = activity;
        mSequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        mOnItemShownListener = listener;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        mOnItemDismissedListener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        if (mConfig != null) {
            item.setConfig(mConfig);
        }
        mQueue.add(item);
        return this;
    }

    public void start() {
        int status = MaterialShowcaseView.getStatus(mActivity, mSequenceId);
        if (status == MaterialShowcaseView.STATUS_FINISHED) {
            return;
        }
        // Items already dismissed on an earlier visit are skipped.
        for (int i = 0; i < status && !mQueue.isEmpty(); i++) {
            mQueue.remove();
        }
        mPosition = status;
        showNextItem();
    }

    private void showNextItem() {
        if (mQueue.isEmpty()) {
            MaterialShowcaseView.setStatus(mActivity, mSequenceId, MaterialShowcaseView.STATUS_FINISHED);
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        final MaterialShowcaseView item = mQueue.remove();
        item.setOnDismissed(new Runnable() {
            @Override
            public void run() {
                onItemDismissed(item);
            }
        });
        item.show(mActivity);
        if (mOnItemShownListener != null) {
            mOnItemShownListener.onShow(item, mPosition);
        }
    }

    private void onItemDismissed(MaterialShowcaseView item) {
        if (mOnItemDismissedListener != null) {
            mOnItemDismissedListener.onDismiss(item, mPosition);
        }
        mPosition++;
        MaterialShowcaseView.setStatus(mActivity, mSequenceId, mPosition);
        showNextItem();
    }
}
