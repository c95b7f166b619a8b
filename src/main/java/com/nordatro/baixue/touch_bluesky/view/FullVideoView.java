/*
 * A VideoView that fills the size its layout gives it and remembers a volume setting. It installs
 * its own prepared listener on the base class, which stores the MediaPlayer, applies the saved
 * volume and then forwards to the caller's listener. stopPlayback and a failed setVolume both drop
 * the stored player, so the volume waits for the next prepare.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的视频控件
 * <p>
 * Unlike VideoView it ignores the video's aspect ratio and fills the size its layout gives it.
 * setVideoVolume applies to the playing video and to every later one.
 */
public class FullVideoView extends VideoView {

    private MediaPlayer mMediaPlayer;
    private float mVolume = 1.0f;
    /**
     * Holds the caller's listener, because the overridden setter stores it here instead of
     * replacing the internal listener.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    public FullVideoView(Context context) {
        this(context, null);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // super is called because this class's own setOnPreparedListener only stores the caller's
        // listener.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                applyVolume();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the offered size for EXACTLY and AT_MOST specs and gives 0
        // for UNSPECIFIED, ignoring the video's dimensions.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * @param volume 0 mutes, 1.0f is full volume
     */
    public void setVideoVolume(float volume) {
        mVolume = volume;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.setVolume(mVolume, mVolume);
        } catch (IllegalStateException e) {
            // 播放器已释放，下次准备好时再设置
            mMediaPlayer = null;
        }
    }

    @Override
    public void stopPlayback() {
        // The player is cleared before stopping so that applyVolume never reaches a player being
        // released.
        mMediaPlayer = null;
        super.stopPlayback();
    }
}
