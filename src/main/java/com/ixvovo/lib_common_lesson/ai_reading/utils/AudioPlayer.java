/*
 * Plays PCM chunks through an AudioTrack from a background writer thread. Producers queue byte
 * arrays with setAudioData. play creates the track at the current sample rate if there is none and
 * starts the writer, which drains the queue while playing stays true. When the queue is empty
 * after isFinishSend(true), the writer ends playback itself and calls playOver on its own thread.
 * pause, stop and releaseAudioTrack end the loop from the caller's thread, and stop also drops
 * queued chunks.
 */
package com.ixvovo.lib_common_lesson.ai_reading.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays 16-bit mono PCM as it arrives (TtsHelper's synthesised speech): setAudioData queues a
 * chunk, play starts the writer thread, and once isFinishSend(true) was called and the queue is
 * empty the callback hears playOver.
 */
public class AudioPlayer {
    private final AudioPlayerCallback callback;
    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    private volatile AudioTrack track;
    private int sampleRate = 16000;
    private volatile boolean playing;
    private volatile boolean finishSend;
    private Thread writer;

    public AudioPlayer(AudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void setSampleRate(int sampleRate) {
        if (this.sampleRate != sampleRate) {
            // A new rate releases the current track and clears the queue. The next play then
            // builds a track at that rate.
            releaseAudioTrack();
            this.sampleRate = sampleRate;
        }
    }

    public void setAudioData(byte[] data) {
        chunks.offer(data);
    }

    public void isFinishSend(boolean finished) {
        finishSend = finished;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void play() {
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
        }
        // A second play while playing returns here, so only one writer thread drains the queue.
        if (playing) return;
        playing = true;
        track.play();
        callback.playStart();
        writer = new Thread(this::write, "AudioPlayer");
        writer.start();
    }

    private void write() {
        while (playing) {
            byte[] chunk = chunks.poll();
            if (chunk != null) {
                // The field is read once into a local, because releaseAudioTrack may set it to
                // null from another thread between the check and the write.
                AudioTrack t = track;
                if (t != null) t.write(chunk, 0, chunk.length);
            } else if (finishSend) {
                playing = false;
                // The flag is cleared once it ends playback, so the next stream must call
                // isFinishSend(true) again to finish.
                finishSend = false;
                callback.playOver();
            } else {
                // When nothing is queued yet, it yields and polls again instead of blocking on the
                // queue.
                Thread.yield();
            }
        }
    }

    public synchronized void pause() {
        playing = false;
        if (track != null) track.pause();
    }

    public synchronized void stop() {
        playing = false;
        finishSend = false;
        chunks.clear();
        if (track != null) track.stop();
    }

    public synchronized void releaseAudioTrack() {
        stop();
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
