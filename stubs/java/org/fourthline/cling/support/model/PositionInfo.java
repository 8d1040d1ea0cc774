// Stand-in for Cling (not served here), written from this project's callers.
// Playback position of a renderer's track, from "H:MM:SS" duration and elapsed (relative) time.
package org.fourthline.cling.support.model;

public class PositionInfo {
    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public String getRelTime() {
        return relTime;
    }

    public long getTrackDurationSeconds() {
        return seconds(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return seconds(relTime);
    }

    public long getTrackRemainingSeconds() {
        return getTrackDurationSeconds() - getTrackElapsedSeconds();
    }

    /** "H:MM:SS" or "H:MM:SS.fff" to whole seconds; 0 if absent or unreadable. */
    private static long seconds(String time) {
        if (time == null) return 0;
        String[] parts = time.split("\\.")[0].split(":");
        long s = 0;
        try {
            for (String p : parts) s = s * 60 + Long.parseLong(p.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return s;
    }

    @Override
    public String toString() {
        return "PositionInfo{" + relTime + " / " + trackDuration + '}';
    }
}
