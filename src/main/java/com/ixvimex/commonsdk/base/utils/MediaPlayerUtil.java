/*
 * Plays audio from app assets, local paths and network URLs through one MediaPlayer that is held
 * in a static field and shared by the static and instance methods. getInstance lazily creates the
 * wrapper and that player, and gives the player a completion callback that calls the static
 * CompleteListener and then onComplte. release tears the player down and clears the listener, so
 * the next getInstance builds a fresh player. play, getLongFromNet and both playFromNet overloads
 * need getInstance to have run first, and each resets the shared player before loading a new
 * source. playLoacl, and getLoaclLong when no player exists, store a new MediaPlayer that lacks
 * that callback.
 */
package com.ixvimex.commonsdk.base.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class MediaPlayerUtil {


    public interface CompleteListener {
        void onComplete();
    }

    private static MediaPlayerUtil mediaPlayerUtil;
    private static MediaPlayer player;
    /**
     * Read only inside the callback installed by getInstance, so players created in playLoacl or
     * getLoaclLong never call it, and neither does a player after a playFromNet overload has
     * replaced its completion listener.
     */
    private static CompleteListener listener;

    public static void setListener(CompleteListener listener) {
        MediaPlayerUtil.listener = listener;
    }

    public static MediaPlayerUtil getInstance() {
        // Locking the class stops two concurrent first calls from each creating a player.
        synchronized (MediaPlayerUtil.class) {
            if (mediaPlayerUtil == null) {
                mediaPlayerUtil = new MediaPlayerUtil();
            }
            // The player is rebuilt whenever release has set it to null, even though the wrapper
            // object survives.
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        onComplte(mp);
                    }

                });
            }
            return mediaPlayerUtil;
        }
    }

    public static void onComplte(MediaPlayer mp) {
        //播放完毕  自行实现
    }

    /**
     * Returns the duration in milliseconds of the given path or URL, but only when no shared
     * player exists; otherwise it returns 0 at once and leaves that player untouched.
     */
    public static long getLoaclLong(String url) {
        if (player != null) {
            return 0;
        }
        // The new player stays in the static field after this returns, so a later getInstance
        // reuses it and never installs the completion callback on it.
        player = new MediaPlayer();

        try {
            player.setDataSource(url);
            // prepare is synchronous and blocks the calling thread until the source is readable;
            // any exception yields 0.
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 停止后台正在播放的音频
     */
    public static void stop() {
        // A stopped player cannot start again until it is reset and prepared; play, getLongFromNet
        // and playFromNet all reset first.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
    }

    /**
     * 释放音频资源
     */
    public static void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // Nulling the field afterwards makes isPlaying return false, and makes the instance
            // methods show the failure toast until getInstance runs again.
            player.reset();
            player.release();
            player = null;
            listener = null;
        }
    }

    /**
     * 播放音频
     */
    public void play(Context context, String name) {
        if (player == null) {
            Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // openFd works only on assets stored uncompressed in the APK and throws otherwise;
            // here the exception is only logged.
            AssetFileDescriptor fd = context.getAssets().openFd(name);
            // reset returns the player to idle, the only state in which setDataSource is accepted,
            // so a clip that is playing or finished can be replaced.
            player.reset();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor can be closed as soon as setDataSource returns.
            fd.close();
            //不重复播放
            player.setLooping(false);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.d("tagdd", "error  " + e.toString());
            Log.d("tagdd", "????" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void playLoacl(String url) {
        if (player != null) {
            // The old player, including one created by getInstance, is released and replaced, so
            // its completion callback is lost.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and start runs later from the prepared callback.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the URL into the shared player and prepares it synchronously to read its duration in
     * milliseconds, leaving it prepared but not started; reset cuts off whatever was playing.
     * Returns 0 when there is no player or loading fails.
     */
    public long getLongFromNet(Context context, String url) {
        Log.d("tagdd", "into long: " + url);
        if (player == null) {
            Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_SHORT).show();
            return 0;
        }
        try {
            player.reset();
            //不重复播放
            player.setLooping(false);
            player.setDataSource(context, Uri.parse(url));
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            Log.d("TAGDD", String.valueOf(e.getMessage()));
            e.printStackTrace();
            Toast.makeText(context, "资源文件有误", Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    public void playFromNet(Context context, String url) {
        if (player == null) {
            Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            player.reset();
            //不重复播放
            player.setLooping(false);
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(mp -> player.start());
            // This empty listener replaces the one installed by getInstance, so CompleteListener
            // and onComplte stop firing for this player.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            // Returning false marks the error as unhandled, so the player goes on to call the
            // empty completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                ToastUtils.show("播放失败");
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("资源文件有误");
        }
    }


    /**
     * 从网络播放音频
     */
    public void playFromNet(Context context, String url, MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            player.reset();
            //不重复播放
            player.setLooping(false);
            player.setDataSource(context, Uri.parse(url));
            // The synchronous prepare blocks the caller while the stream buffers, then playback
            // starts immediately.
            player.prepare();
            player.start();
            // The caller's listener replaces the getInstance callback for this clip and for later
            // ones, until another method sets a different listener.
            player.setOnCompletionListener(listener);
        } catch (Exception e) {
            Log.d("TAGDD", String.valueOf(e.getMessage()));
            e.printStackTrace();
            Toast.makeText(context, "资源文件有误", Toast.LENGTH_SHORT).show();
        }
    }
}
