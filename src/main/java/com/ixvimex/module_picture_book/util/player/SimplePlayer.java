/*
 * Wraps one ExoPlayer as a playlist player. Callers load Media items with setDataSource or one of
 * the autoPlay methods. prepareDataSource then takes the next item from a shared iterator, builds
 * a progressive source for it (local file, asset, raw resource, or network through a disk cache)
 * and can start playback. The ExoPlayer listener turns each state change into a PlayCallBack event
 * via getPlayStatus, and on end or error calls prepareDataSource again, so the list advances item
 * by item until the iterator runs out and the completion callbacks fire. The isFirstPlay flag is
 * reset on every prepare, stop and error so the first ready-and-playing state is reported as a
 * start, not a resume.
 */
package com.ixvimex.module_picture_book.util.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 简易多媒体播放器（多视频播放、多音频播放、本地视频文件播放、本地音频文件播放）
 *
 */
public class SimplePlayer {

    /**
     * Returned by getCurrentAudioIndex when there is no current item or no list; it equals the -1
     * that List.indexOf gives for a missing element.
     */
    public static final int NO_POSITION = -1;

    /**
     * Shared instance handed out by getInstance; release sets it back to null, so the next
     * getInstance call builds a new player.
     */
    private static volatile SimplePlayer sInstance;

    /**
     * Taken from whatever context the constructor receives; used for the asset and raw data
     * sources, the user agent and the cache directory.
     */
    private Context applicationContext;

    private SimpleExoPlayer exoPlayer; //提供播放功能

    /**
     * Owned by this player: setDataSource copies the caller's elements into it instead of keeping
     * the caller's list, and only release sets it to null.
     */
    private List<Media> mMediaList = new ArrayList<>(); //播放列表

    /**
     * Cursor that prepareDataSource advances by one item per call. It is recreated whenever the
     * list is refilled, since an ArrayList iterator throws once its list is modified. reset and
     * release leave it null, so a new source must be set before prepareDataSource runs.
     */
    private Iterator<Media> iterator; //面向对象的设计模式（遍历器模式）

    private Media currentMedia;

    private PlayCallBack playCallBack;

    private OnCompletionListener onCompletionListener;

    /**
     * True until the first ready-and-playing state after a prepare, stop, reset, release or error;
     * getPlayStatus clears it so START is reported once per item.
     */
    private boolean isFirstPlay = true;

    private String TAG = SimplePlayer.class.getSimpleName();

    /**
     * --------------------------------------------------------------------------------------
     * Constructor
     * --------------------------------------------------------------------------------------
     */
    public SimplePlayer(Context context) {
        // Only the application context is stored, so an Activity passed in is not kept by the
        // long-lived shared instance.
        applicationContext = context.getApplicationContext();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(applicationContext);
        // Registered once here and removed in release; this listener drives both the callbacks and
        // the advance to the next playlist item.
        exoPlayer.addListener(exoPlayerEventListener);
    }

    /**
     * --------------------------------------------------------------------------------------
     * Public method
     * --------------------------------------------------------------------------------------
     */
    public static SimplePlayer getInstance(Context context) {
        // Creates the instance on first use; the context given to later calls is ignored while an
        // instance exists.
        if (sInstance == null) {
            sInstance = new SimplePlayer(context);
        }
        return sInstance;
    }

    /**
     * 获取当前播放位置
     *
     * @return 播放位置
     */
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    /**
     * 获取媒体资源总时长
     *
     * @return 总时长
     */
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    /**
     * 获取当前播放的媒体对象
     *
     * @return 媒体对象{@link Media}
     */
    public Media getCurrentMedia() {
        return currentMedia;
    }

    /**
     * 获取当前播放的音频下标
     *
     * @return 获取失败的值为-1
     */
    public int getCurrentAudioIndex() {
        // Found by indexOf, so it depends on Media equality; with the same item listed twice the
        // first position wins, e.g. a list [a, b, a] playing its third entry reports 0.
        return currentMedia != null && mMediaList != null ? mMediaList.indexOf(currentMedia) : NO_POSITION;
    }

    /**
     * 设置媒体资源数据获取源
     *
     * @param fileDescriptor 媒体对象
     */
    public void setDataSource(Media fileDescriptor) {
        // Wraps the single item in a new list so both overloads share one path; a null argument
        // becomes a one-element list holding null.
        List<Media> mediumList = new ArrayList<>();
        mediumList.add(fileDescriptor);
        setDataSource(mediumList);
    }

    /**
     * 设置媒体资源数据获取源列表
     *
     * @param mediaList 媒体对象列表
     */
    public void setDataSource(List<Media> mediaList) {
        // After release the list is null and this call does nothing, leaving the iterator null
        // too.
        if (mMediaList == null) {
            return;
        }
        // Copying the elements means later edits to the caller's list do not affect playback; a
        // null or empty argument leaves an empty playlist.
        mMediaList.clear();
        if (mediaList != null && !mediaList.isEmpty()) {
            mMediaList.addAll(mediaList);
        }
        // The new iterator starts at the first item; nothing is prepared or played until
        // prepareDataSource is called.
        iterator = mMediaList.iterator();
    }

    /**
     * 设置循环播放
     *
     * @param isLooping 是否循环
     */
    public void setLooping(boolean isLooping) {
        // REPEAT_MODE_ONE repeats the current item inside ExoPlayer, so the ENDED state that
        // advances the playlist is not reached while looping is on.
        if (isLooping) {
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        } else {
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * 作用: 准备数据源等相关数据, 指定播放的源，加载方式等，不会主动进行播放
     */
    public void prepareDataSource() {
        prepareDataSource(false);
    }

    /**
     * 作用: 准备数据源, 加载方式等，同时设置播放状态
     */
    public void prepareDataSource(boolean play) {
        // Cleared so the next ready-and-playing state of the new item is reported as START.
        isFirstPlay = true;
        if (iterator.hasNext()) {
            currentMedia = iterator.next();
            // stop(true) drops the previous item's source and position before the next one is
            // prepared.
            exoPlayer.stop(true);
            try {
                // Exceptions thrown while building or preparing the source are handled in the
                // catch below; errors ExoPlayer reports later arrive through onPlayerError
                // instead.
                MediaSource mediaSource = parseMediaSource(currentMedia);
                exoPlayer.prepare(mediaSource);
                if (play) {
                    Log.d(TAG, "prepareDataSource getCurrentPosition:" + getCurrentAudioIndex());
                    play();
                }
            } catch (Exception exception) {
                if (playCallBack != null) {
                    playCallBack.onError(getCurrentAudioIndex(), exception);
                }
                // Recurses with play set to true to skip to the next item, so one failing item
                // does not stop the list; each failure nests one more call, e.g. three bad items
                // in a row nest three calls before a good item plays or completion fires.
                prepareDataSource(true); //播放异常，跳过，播放下一个
            }
        } else {
            // Reached when the iterator is exhausted, including for an empty list; the list-level
            // listener is told before the PlayCallBack.
            if (onCompletionListener != null) {
                onCompletionListener.onComplete();
            }
            if (playCallBack != null) {
                playCallBack.onComplete();
            }
        }
    }

    /**
     * 自动解析播放文件
     *
     * @param src 播放文件路径
     */
    public int autoPlay(String src) {
        // The return value names the branch taken: -1 for null or empty, 1 for network, 3 for an
        // absolute file path, 2 for assets.
        if (TextUtils.isEmpty(src)) {
            return -1;
        }
        // Only the prefix is checked, so both http and https URLs match.
        if (src.startsWith("http")) {
            autoPlayURL(src);
            return 1;
        } else if (src.startsWith("asset")) {
            //assets路径，按assets音频播放
        } else if (src.startsWith("/")) {
            // e.g. "/x/a.mp3" takes this branch and returns 3.
            autoPlayFile(src);
            return 3;
        }
        // Everything else lands here, including sources starting with "asset" (whose branch is
        // empty) and relative paths, e.g. "sound/right.mp3" returns 2.
        autoPlayAsset(src);
        return 2;
    }

    /**
     * 自动播放URL音频
     *
     * @param audioPath URL音频路径
     */
    public void autoPlayURL(String audioPath) {
        if (mMediaList != null) {
            mMediaList.clear();
            // Replaces the whole playlist with this one URL; the list and iterator are replaced
            // only while the list still exists.
            mMediaList.add(Media.fromNet(audioPath));
            iterator = mMediaList.iterator();
        }
        prepareDataSource(true);
    }

    /**
     * 自动播放本地音频文件
     *
     * @param audioPath 音频文件路径
     */
    public void autoPlayFile(String audioPath) {
        autoPlayFile(audioPath, true);
    }

    /**
     * 自动播放本地音频文件
     *
     * @param audioPath 音频文件路径
     */
    public void autoPlayFile(String audioPath, boolean isPlay) {
        if (mMediaList != null) {
            mMediaList.clear();
            mMediaList.add(Media.fromFile(audioPath));
            iterator = mMediaList.iterator();
        }
        // With isPlay false the file is only prepared, and a later play() starts it.
        prepareDataSource(isPlay);
    }

    /**
     * 自动播放assets目录下的音频
     *
     * @param audioPath assets目录下的音频文件路径
     */
    public void autoPlayAsset(String audioPath) {
        if (mMediaList != null) {
            mMediaList.clear();
            mMediaList.add(Media.fromAssert(audioPath));
            iterator = mMediaList.iterator();
        }
        prepareDataSource(true);
    }

    /**
     * 解析音频类型
     *
     * @param media 媒体对象
     * @return 音频解析结果
     */
    private MediaSource parseMediaSource(Media media) {
        // Stays null when the item's type matches none of the cases.
        MediaSource mediaSource = null;
        switch (media.getAudioFileType()) {
            case MediaFileType.FILE: //本地文件
                mediaSource = new ProgressiveMediaSource.Factory(new FileDataSource.Factory())
                        .createMediaSource(Uri.parse(media.getPath()));
                break;
            case MediaFileType.ASSERT: //assets
                mediaSource = new ProgressiveMediaSource.Factory(getDefaultDataSourceFactory())
                        .createMediaSource(Uri.parse("asset:///" + media.getPath()));
                break;
            case MediaFileType.NET: //URL
                //增加缓存功能，支持URL资源复用
                CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(
                        VideoCache.getInstance(applicationContext)
                        , getDefaultDataSourceFactory());

                // Reads go through the shared disk cache first and fall back to the network
                // through the default factory, so replaying the same URL can be served from disk.
                mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(media.getPath()));
                break;
            case MediaFileType.RAW: //raw资源
                mediaSource = new ProgressiveMediaSource.Factory(getDefaultDataSourceFactory())
                        .createMediaSource(Uri.parse("rawresource:///" + media.getRawRes()));
                break;
            default:
                break;
        }
        return mediaSource;
    }

    /**
     * 获取数据源工厂对象
     *
     * @return 数据源工厂
     */
    private DataSource.Factory getDefaultDataSourceFactory() {
        // A new factory is built on each call; its user agent combines app details with the given
        // string.
        return new DefaultDataSourceFactory(applicationContext, Util.getUserAgent(applicationContext, "double_teacher"));
    }

    /**
     * 添加播放器监听回调
     *
     * @param playCallBack {@link PlayCallBack}
     */
    public void setPlayCallBack(PlayCallBack playCallBack) {
        this.playCallBack = playCallBack;
    }

    /**
     * 添加播放列表播放完成回调
     *
     * @param listener 播放完成回调 {@link OnCompletionListener}
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * 获取播放状态
     *
     * @return 0：其他 1：播放中 2：第一次播放 3：暂停 4：结束 5：缓冲中
     */
    public int getPlayStatus() {
        int stateResult;
        boolean playWhenReady = exoPlayer.getPlayWhenReady();
        int playbackState = exoPlayer.getPlaybackState();
        Log.d(TAG, "playbackState:" + playbackState + ",playWhenReady:" + playWhenReady);
        // Maps playbackState and playWhenReady to a PlayerState value, e.g. READY with
        // playWhenReady false gives PAUSE, and READY with true gives START once and PLAYING
        // afterwards.
        switch (playbackState) {
            case Player.STATE_IDLE:
                //播放器处于空闲状态。这个状态也是播放器的初始态或停止态，此时调用prepare()使播放器进入Buffering状态
                // 这个状态包含着两个子状态，但是官方在实现的过程中，并没有根据播放器的子状态来改变播放器状态值。
                //当播放至文件的结尾，会进入STATE_ENDED态。此时调用seekTo()方法可以使播放器重新进入Buffering态。
                stateResult = PlayerState.IDLE;
                break;
            case Player.STATE_BUFFERING:
                //播放器正在缓冲数据。当播放器不能立刻从当前播放位置播放时，便处于Buffering状态。
                // 当数据缓冲完成后，会转态到Ready态。
                stateResult = PlayerState.BUFFERING;
                break;
            case Player.STATE_READY:
                //用户能够立即从当前位置开始播放。当用户使用该状态时，首先便要查看playWhenReady值，以确定是否正在播放中。
                // 1 当playWhenReady的值为true时，播放器正在播放中，表现为用户能够看到视频画面不断刷新、音频正常输出且能够听到声音。
                // 2 当playWhenReady为false时，则播放器状态为pause，播放器暂停播放。
                if (playWhenReady) {
                    // Side effect: the first READY-and-playing result clears the flag, so a second
                    // call in the same state returns PLAYING instead of START.
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        stateResult = PlayerState.START;
                        Log.d(TAG, "当前状态：" + "第一次播放");
                    } else {
                        stateResult = PlayerState.PLAYING;
                        Log.d(TAG, "当前状态：" + "播放中");
                    }
                } else {
                    stateResult = PlayerState.PAUSE;
                    Log.d(TAG, "当前状态：" + "暂停播放");
                }
                break;
            case Player.STATE_ENDED:
                stateResult = PlayerState.ENDED;
                Log.d(TAG, "当前状态：" + "结束播放");
                break;
            default:
                // Any state outside the four known ones is reported as idle.
                stateResult = PlayerState.IDLE;
                break;
        }
        return stateResult;
    }

    /**
     * 快进或快退到一个新的播放位置
     *
     * @param position 播放位置（以媒体资源基准，单位：毫秒）
     */
    public void seekTo(long position) {
        exoPlayer.seekTo(position);
    }

    /**
     * 是否正在播放
     *
     * @return 结果
     */
    public boolean isPlaying() {
        // After release the player is null and this returns false; isPause, isStop, seekTo, play
        // and setVideoScalingMode use the player without this check, so they must not run after
        // release.
        if (exoPlayer == null) {
            return false;
        }
        // Playing means READY with playWhenReady true; buffering while set to play counts as not
        // playing.
        return isPlaying(exoPlayer.getPlayWhenReady(), exoPlayer.getPlaybackState());
    }

    /**
     * 是否正在暂停
     *
     * @return 结果
     */
    public boolean isPause() {
        return isPause(exoPlayer.getPlayWhenReady(), exoPlayer.getPlaybackState());
    }

    /**
     * 是否结束播放
     *
     * @return 结果
     */
    public boolean isStop() {
        return isStop(exoPlayer.getPlaybackState());
    }

    /**
     * 开始播放
     */
    public void play() {
        play(false);
    }

    /**
     * 开始播放
     *
     * @param isSeekStart 是否进度跳转到开始
     */
    public void play(boolean isSeekStart) {
        if (isSeekStart) {
            // Moves to the start of the current item before playback resumes.
            exoPlayer.seekTo(0);
        }
        // Only sets the flag; real playback and the START or PLAYING callback follow once the
        // player reaches READY.
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only changes playWhenReady while playing or buffering. An ended item is left as is: the
        // change would reach the listener as another end and advance the playlist again.
        if (exoPlayer != null && (exoPlayer.isPlaying() || exoPlayer.getPlaybackState() == Player.STATE_BUFFERING)) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * stop
     * 停止播放
     *
     * @param reset 是否重置媒体的位置
     */
    public void stop(boolean reset) {
        // Cleared so the next playback after a new prepare is reported as START again.
        isFirstPlay = true;
        if (exoPlayer != null) {
            exoPlayer.stop(reset);
        }
    }

    /**
     * reset
     * 停止播放并清空播放列表
     */
    public void reset() {
        stop(true);
        isFirstPlay = true;
        // With the list cleared and the iterator dropped, setDataSource or an autoPlay method must
        // run before prepareDataSource.
        mMediaList.clear();
        iterator = null;
        currentMedia = null;
    }

    /**
     * release
     * 1. 释放播放器持有的所有资源。
     * 2. 多次调用 release() ,该方法不会产生影响
     */
    public void release() {
        isFirstPlay = true;
        if (exoPlayer != null) {
            // Removed first so no later state change reaches the listener, which would otherwise
            // call prepareDataSource on the cleared fields.
            exoPlayer.removeListener(exoPlayerEventListener);
            exoPlayer.release();
            // Nulling the player makes a second release a no-op, and clearing sInstance makes
            // getInstance build a new player.
            exoPlayer = null;
            mMediaList = null;
            iterator = null;
            currentMedia = null;
            sInstance = null;
        }
    }

    /**
     * 设置缩放模式
     *
     * @param mode 缩放模式 {@link com.google.android.exoplayer2.C.VideoScalingMode}
     */
    public void setVideoScalingMode(int mode) {
        exoPlayer.setVideoScalingMode(mode);
    }

    /**
     * 是否正在暂停
     *
     * @return 结果
     */
    public boolean isPause(boolean playWhenReady, int playbackState) {
        //准备好了
        return playbackState == Player.STATE_READY
                && !playWhenReady; //是否准备播放的时候，自动开始播放
    }

    /**
     * 是否正在播放
     *
     * @return 结果
     */
    public boolean isPlaying(boolean playWhenReady, int playbackState) {
        return playbackState == Player.STATE_READY
                && playWhenReady;
    }

    /**
     * 是否结束播放
     *
     * @return 结果
     */
    public boolean isStop(int playbackState) {
        //结束状态
        //已经达到媒体的结尾。如果 player.setPlayWhenReady = true,播放会暂停。可以调用seekTo 重新播放。
        return playbackState == Player.STATE_ENDED;
    }

    /**
     * --------------------------------------------------------------------------------------
     * Listener
     * --------------------------------------------------------------------------------------
     */
    private final Player.EventListener exoPlayerEventListener = new Player.EventListener() {

        /**
         * 状态
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Read once per event, because a second getPlayStatus call would clear the first-play
            // flag and turn START into PLAYING.
            int currentStatus = getPlayStatus();

            if (playCallBack != null) {
                // Four states become callback events; IDLE and BUFFERING send nothing.
                switch (currentStatus) {
                    case PlayerState.START: //第一次播放
                        playCallBack.onPlayStart(getCurrentAudioIndex(), currentMedia);
                        break;
                    case PlayerState.PLAYING: //播放中
                        playCallBack.onResume(getCurrentAudioIndex(), currentMedia);
                        break;
                    case PlayerState.PAUSE: //暂停
                        playCallBack.onPause(getCurrentAudioIndex(), currentMedia);
                        break;
                    case PlayerState.ENDED: //结束
                        playCallBack.onPlayEnd(getCurrentAudioIndex(), currentMedia);
                        break;
                    default:
                        break;
                }
            }

            // The next item is prepared only after onPlayEnd, so that callback still sees the
            // finished item's index and media; prepareDataSource then plays the next item or fires
            // completion.
            if (currentStatus == PlayerState.ENDED) {
                //播放结束
                prepareDataSource(true);
            }
        }

        /**
         * 错误
         */
        @Override
        public void onPlayerError(ExoPlaybackException exception) {
            // Reset so the item played after the error is reported as START.
            isFirstPlay = true;
            if (playCallBack != null) {
                // The index is read before prepareDataSource advances, so it refers to the failed
                // item.
                playCallBack.onError(getCurrentAudioIndex(), exception);
            }
            //播放异常，跳过，播放下一个
            prepareDataSource(true);
            Log.e(TAG, exception.getMessage());
        }
    };

}
