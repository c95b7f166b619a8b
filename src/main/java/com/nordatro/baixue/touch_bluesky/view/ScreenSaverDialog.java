/*
 * Shows a full-screen dialog that cycles through a list of local ad files, playing videos through
 * one ExoPlayer playlist and showing images for a fixed time. onCreate builds the views and loads
 * the entries that FileDownloadUtil classifies as video into the player, recording each one's
 * playlist index. onStart registers with EventBus and posts a play message. Each play step
 * advances a shared counter over the full path list. The next step comes from a delayed handler
 * message for images, or from the player listener when a video ends. A tap or a close event
 * reports the current position and path to the listener, then posts a stop message that dismisses
 * the dialog.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

public class ScreenSaverDialog extends Dialog {
    /**
     * Handler message codes: PLAY shows the entry at saverPlayCount, STOP dismisses the dialog.
     */
    private final static int MSG_SCREEN_SAVER_PLAY = 1;
    private final static int MSG_SCREEN_SAVER_STOP = 2;
    private Context mContext;
    private int width, height;
    private static Logger logger;
    private PlayerView saverVideo;
    private ImageView saverImage;
    private TextView saverTouch;
    private MyHandler mHandler;
    /**
     * Full display order, images and videos mixed; saverPlayCount indexes into this list.
     */
    private List<String> saverMediaPathList;
    /**
     * Maps a video path to its index in the player's playlist, which holds only videos; for
     * [a.mp4, b.jpg, c.mp4] the map is a.mp4→0, c.mp4→1, so playlist indices differ from list
     * indices.
     */
    private Map<String, Integer> saverMediaListMap = null;
    private String saverFilePath = "";
    private String saverFileNetPath = "";
    private String curPlayAdPath = "";
    private ExoPlayer saverPlayer;
    /**
     * Offset in ms to resume the first video at; -1 means start from the item's default position,
     * and it is reset to -1 after one use.
     */
    private long adPositionMs = -1L;
    private int saverPlayCount = 0;
    private OnPlayAdFileListener listener;

    public ScreenSaverDialog(Context context) {super(context);}

    /**
     * localPath names the entry to start from and adPosMs the offset inside it; width and height
     * stay 0 until onCreate reads the screen size.
     */
    public ScreenSaverDialog(Context context, int themeResId, List<String> mediaPathList,
                             String localPath, long adPosMs) {
        super(context, themeResId);
        this.mContext = context;
        this.width = 0;
        this.height = 0;
        this.saverMediaPathList = mediaPathList;
        this.saverFilePath = localPath;
        this.adPositionMs = adPosMs;
    }

    protected ScreenSaverDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Created in onCreate with the no-argument constructor, so messages run on that thread's
     * looper, the same one that touches the views and the player.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCREEN_SAVER_PLAY:
                    playSaverAd();
                    break;
                case MSG_SCREEN_SAVER_STOP:
                    dismiss();
                    break;

            }

        }
    }


    /**
     * Receives the playback position in ms (-1 without a player) and the path on screen when the
     * saver stops, matching the constructor's adPosMs and localPath arguments.
     */
    public interface OnPlayAdFileListener {
        void onStopAdListener(long position, String playFilePath);
    }

    public void setOnPlayAdFileListener(OnPlayAdFileListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.screen_saver_dialog_layout);

        // The logger is assigned here and used by onStart, onStop and the callbacks, which all run
        // after onCreate.
        logger = LogBackUtil.getNormalLogger();
        logger.info("ScreenSaverDialog onCreate.");
        mHandler = new ScreenSaverDialog.MyHandler();
        ScreenUtil screenUtil = new ScreenUtil(mContext);
        this.width = screenUtil.getWidth();
        this.height = screenUtil.getHeight();
        this.curPlayAdPath = "";
        // initView must run before initViewSize and saverPlayPrepare, since both use the views and
        // player it creates.
        initDialogSize();
        initView();
        initViewSize();
        saverPlayPrepare();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.info("ScreenSaverDialog onStart.");
        EventBus.getDefault().register(this);

        // Starts from the index of saverFilePath; an empty path or one not in the list gives 0.
        saverPlayCount = getCurAdCount(saverFilePath);
        // Posting, rather than calling playSaverAd directly, runs the first step after onStart has
        // returned.
        mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_PLAY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.info("ScreenSaverDialog onStop.");
        EventBus.getDefault().unregister(this);
        if (saverPlayer != null) {
            saverPlayer.release();
            saverPlayer.removeListener(playerListener);
        }
        if (mHandler != null) {
            // Drops a pending image timer or retry so no play step runs after the dialog stops.
            mHandler.removeMessages(MSG_SCREEN_SAVER_PLAY);
        }
    }

    private void initDialogSize() {

        // Sizes the window to the screen dimensions read in onCreate.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        this.getWindow().setAttributes(params);
    }

    private void initView() {
        saverPlayer = new ExoPlayer.Builder(mContext).build();
        saverVideo = findViewById(R.id.screen_saver_video);
        saverVideo.setPlayer(saverPlayer);
        saverPlayer.addListener(playerListener);
        saverPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

        saverImage = findViewById(R.id.screen_saver_image);

        saverTouch = findViewById(R.id.screen_saver_click);
        saverTouch.bringToFront();
        saverTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.warn("saver_touch : click");

                // getCurrentPosition is the offset within the current playlist item, not across
                // the playlist.
                long curVideoPosMs = (saverPlayer != null) ? saverPlayer.getCurrentPosition() : -1;
                if (listener != null) {
                    listener.onStopAdListener(curVideoPosMs, curPlayAdPath);
                }

                mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_STOP);
            }
        });
    }

    private void initViewSize() {
        // 待机视频（播放器）
        RelativeLayout.LayoutParams saverVideoParams = (RelativeLayout.LayoutParams) saverVideo.getLayoutParams();
        saverVideoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        saverVideoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        saverVideo.setLayoutParams(saverVideoParams);
        // 待机图片
        RelativeLayout.LayoutParams saverImageParams = (RelativeLayout.LayoutParams) saverImage.getLayoutParams();
        saverImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        saverImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        saverImage.setLayoutParams(saverImageParams);
        // 屏保点击监听
        RelativeLayout.LayoutParams saverTouchParams = (RelativeLayout.LayoutParams) saverTouch.getLayoutParams();
        saverTouchParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        saverTouchParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        saverTouch.setLayoutParams(saverTouchParams);
    }

    /**
     * Builds the video-only playlist once and prepares it paused, so playSaverAd can seek straight
     * to an item by index.
     */
    private void saverPlayPrepare() {
        saverMediaListMap = new HashMap<>();
        saverPlayer.clearMediaItems();
        List<MediaItem> mediaItemList = new ArrayList<>();
        for(int i = 0; i < saverMediaPathList.size(); i++) {
            String adPath = saverMediaPathList.get(i);
            // With no slash, lastIndexOf gives -1 and substring(0) keeps the whole path as the
            // file name.
            int lastSlashIndex = adPath.lastIndexOf("/");
            String fileName = adPath.substring(lastSlashIndex + 1);
            String fileType = FileDownloadUtil.getAdFileDir(fileName);
            if (fileType.equals(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH)) {
                mediaItemList.add(MediaItem.fromUri(adPath));
                // Read after add, size() - 1 is the index the item just took in the playlist.
                saverMediaListMap.put(adPath, (mediaItemList.size() - 1));
            }
        }
        saverPlayer.addMediaItems(mediaItemList);
        if (!saverPlayer.isLoading()) {
            saverPlayer.prepare();
        }
        // Leaves the player prepared but paused; playSaverAd decides when and where playback
        // starts.
        saverPlayer.setPlayWhenReady(false);
    }

    /**
     * Shows one entry per call: a video seeks the player to its playlist index and lets the
     * listener post the next step, an image stays for a fixed delay, and any other type closes the
     * dialog.
     */
    private void playSaverAd() {
        if (saverMediaPathList == null || saverMediaPathList.isEmpty()) {
            mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_STOP);
            return;
        }

        // Wraps around: with three entries, a count of 3 goes back to 0, so the list loops.
        if (saverPlayCount >= saverMediaPathList.size()) {
            saverPlayCount = 0;
        }
        String saverAdPath = saverMediaPathList.get(saverPlayCount);
        logger.info("play saver ad path = " + saverAdPath);
        this.curPlayAdPath = saverAdPath;
        String adType = getAdType(saverAdPath);
        if ("video".equals(adType)) {
            saverVideo.setVisibility(View.VISIBLE);
            saverImage.setVisibility(View.GONE);

            // If a video is still playing, this step is retried after 500 ms instead of seeking
            // over it.
            if (!saverPlayer.isPlaying()) {
                int indexPosition = getIndexAdPosition(saverAdPath);
                logger.info("play saver ad index position = " + indexPosition);
                // The resume offset applies only to the first video started; later videos begin at
                // their default position.
                if (adPositionMs == -1) {
                    saverPlayer.seekToDefaultPosition(indexPosition);
                } else {
                    saverPlayer.seekTo(indexPosition, adPositionMs);
                    adPositionMs = -1;
                }
                saverPlayer.play();
            } else {
                mHandler.removeMessages(MSG_SCREEN_SAVER_PLAY);
                mHandler.sendEmptyMessageDelayed(MSG_SCREEN_SAVER_PLAY, 500);
            }
        } else if ("image".equals(adType)) {
            // Pausing stops a video, including its sound, behind the image.
            saverPlayer.pause();
            saverVideo.setVisibility(View.GONE);
            saverImage.setVisibility(View.VISIBLE);
            try {
                saverImage.setImageBitmap(BitmapFactory.decodeFile(saverAdPath));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each image stays on screen for 10 seconds before the next PLAY message.
            int imageTime = 10000;

            // Removing first keeps only one pending PLAY message at a time.
            mHandler.removeMessages(MSG_SCREEN_SAVER_PLAY);
            mHandler.sendEmptyMessageDelayed(MSG_SCREEN_SAVER_PLAY, imageTime);

        } else {
            mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_STOP);
        }

        // Advances in every branch, so the next PLAY message takes the following entry.
        saverPlayCount++;
    }

    /**
     * Classifies by the text after the last dot, lowercased: "a.MP4" gives "mp4" and so "video";
     * any other extension, or a path without a dot, gives "".
     */
    private String getAdType(String filePath) {
        filePath = filePath.toLowerCase();
        String[] pathList = filePath.split("\\.");
        String fileType = pathList[pathList.length - 1];
        String adType = "";
        switch (fileType) {
            case "mp4":
            case "mkv":
                adType = "video";
                break;
            case "jpg":
            case "png":
                adType = "image";
                break;
            default:
                break;
        }
        return adType;
    }

    /**
     * Falls back to index 0, the first video in the playlist, when the map is missing, the path is
     * empty or it has no entry.
     */
    private int getIndexAdPosition(String saverAdPath) {
        int index = 0;
        if (saverMediaListMap == null || TextUtils.isEmpty(saverAdPath)) {
            return index;
        }

        Integer indexData = saverMediaListMap.get(saverAdPath);
        if (indexData != null) {
            index = indexData.intValue();
        }

        return index;
    }

    /**
     * Hands control back to playSaverAd whenever the player finishes an item on its own, so the
     * next entry comes from the full mixed list rather than the video playlist.
     */
    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            Player.Listener.super.onPlaybackStateChanged(playbackState);
            switch (playbackState) {
                case Player.STATE_BUFFERING:

                    break;
                case Player.STATE_READY:

                    break;
                // STATE_ENDED follows the last playlist item; pausing first lets the next PLAY
                // step see the player as not playing and seek.
                case Player.STATE_ENDED:
                    logger.warn("video play complete.");
                    saverPlayer.pause();
                    mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_PLAY);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            logger.warn("media item video play complete.  reason = " + reason);
            switch (reason) {
                // Seeks made by playSaverAd itself land here and are ignored, so they do not post
                // another step.
                case Player.MEDIA_ITEM_TRANSITION_REASON_SEEK:
                case Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED:
                    break;
                // An automatic move to the next video counts as the end of the current one, and
                // the player is paused so playSaverAd picks the next entry instead.
                case Player.MEDIA_ITEM_TRANSITION_REASON_AUTO:
                    saverPlayer.pause();
                    mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_PLAY);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns the index of the first entry equal to filePath, or 0 when the path is empty, the
     * list is null or empty, or there is no match.
     */
    private int getCurAdCount(String filePath) {
        if (TextUtils.isEmpty(filePath)
                || saverMediaPathList == null
                || saverMediaPathList.size() == 0) {
            return 0;
        }

        int count = -1;
        for (int i = 0; i < saverMediaPathList.size(); i++) {
            if (saverMediaPathList.get(i).equals(filePath)) {
                count = i;
                break;
            }
        }

        if (count < 0) {
            return 0;
        }

        return count;
    }

    /**
     * Delivered on the main thread, so it can touch the player and post to the handler directly;
     * the subscription lives from onStart to onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg eventMsg) {
        if (eventMsg == null) {
            return;
        }

        String type = eventMsg.getMsgVariety();
        String content = eventMsg.getMsgValue();
        // Messages with an empty type or value are ignored, even a close request.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
            return;
        }

        // Stops the same way a tap does: report position and path, then post STOP.
        if (type.equals("event_close_screen_saver")) {
            long curVideoPosMs = (saverPlayer != null) ? saverPlayer.getCurrentPosition() : -1;
            if (listener != null) {
                listener.onStopAdListener(curVideoPosMs, curPlayAdPath);
            }


            mHandler.sendEmptyMessage(MSG_SCREEN_SAVER_STOP);
        }
    }
}
