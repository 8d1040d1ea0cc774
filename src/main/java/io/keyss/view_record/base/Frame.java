package io.keyss.view_record.base;

/**
 * One chunk of raw input for an encoder (PCM for the audio encoder) with its presentation time in
 * microseconds.
 */
public class Frame {
    private final byte[] buffer;
    private final int offset;
    private final int size;
    private final long timeStamp;

    public Frame(byte[] buffer, int offset, int size, long timeStamp) {
        this.buffer = buffer;
        this.offset = offset;
        this.size = size;
        this.timeStamp = timeStamp;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    /**
     * 微秒us
     */
    public long getTimeStamp() {
        return timeStamp;
    }
}
