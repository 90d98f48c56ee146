/*
 * Stand-in for MaterialShowcaseView's ShowcaseConfig: the delay and mask colour a sequence gives
 * each of its items.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long mDelay = 0;
    private Integer mMaskColor = null;

    public void setDelay(long delayInMillis) {
        mDelay = delayInMillis;
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
    }

    long getDelay() {
        return mDelay;
    }

    Integer getMaskColor() {
        return mMaskColor;
    }
}
