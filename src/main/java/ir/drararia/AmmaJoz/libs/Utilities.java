package ir.drararia.AmmaJoz.libs;

/** Time and progress sums of a player screen whose progress bar runs from 0 to 100. */
public class Utilities {

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public String milliSecondsToTimer(long milliseconds) {
        return Utills.milliSecondsToTimer(milliseconds);
    }

    /** Percent (0..100) of the track played; 0 while the length is unknown. */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) return 0;
        return (int) (Math.max(0, currentDuration) * 100 / totalDuration);
    }

    /** The position in milliseconds that a progress of 0..100 stands for. */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
