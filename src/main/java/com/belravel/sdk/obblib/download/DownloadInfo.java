/*
 * Holds one snapshot of a download's progress for whoever reports it; each setter stores its value
 * as given and each getter returns it, with nothing derived or checked here.
 */
package com.belravel.sdk.obblib.download;

/**
 * Download progress: bytes done and in all, percent, remaining time and speed (KB/s).
 */
public class DownloadInfo {
    private long overallProgress;
    private long overallTotal;
    /**
     * The percent is not computed from the byte counts: a caller with 512 of 1024 bytes done must
     * itself call setProgress(50).
     */
    private int progress;
    private long remainingTime;
    private float speed;

    public long getOverallProgress() {
        return overallProgress;
    }

    public void setOverallProgress(long overallProgress) {
        this.overallProgress = overallProgress;
    }

    public long getOverallTotal() {
        return overallTotal;
    }

    public void setOverallTotal(long overallTotal) {
        this.overallTotal = overallTotal;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
