package com.nordatro.baixue.touch_bluesky;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.web.AdvertisementInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.TacticsInfo;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static Logger logger;
    private MyHandler mHandler;
    // 当前使用的域名标识
    private int curHostFlag = -1;
    // 是否开启顶部广告功能 true -> 开启 false -> 关闭（默认）
    private boolean topAdFunctionState = false;
    // 是否开启底部广告功能 true -> 开启 false -> 关闭（默认）
    private boolean bottomAdFunctionState = false;
    // 是否开启屏保广告功能 true -> 开启 false -> 关闭（默认）
    private boolean saverAdFunctionState = false;
    // 广告静音模式 true -> 静音 false -> 正常音量（默认）
    private boolean isSilencePlay = false;

    // 是否需要移除文件下载监听 true -> 是 false -> 否（默认）
    private boolean isNeedRemoveDownloadListener = false;
    // 顶部广告轮播序号
    private int topAdPlayCount = 0;
    // 底部广告轮播序号
    private int bottomAdPlayCount = 0;
    // 当前顶部广告正在播放的文件本地地址
    private String curTopAdPlayFilePath = "";
    // 当前底部广告正在播放的文件本地地址
    private String curBottomAdPlayFilePath = "";

    // 顶部广告
    private ImageView topAdImage;
    // 底部广告
    private ImageView bottomAdImage;
    // 顶部视频广告
    private FullVideoView topAdVideo;
    // 底部视频广告
    private FullVideoView bottomAdVideo;

    // 顶部广告策略
    private List<AdTacticsInfo> topAdTacticsList;
    // 底部广告策略
    private List<AdTacticsInfo> bottomAdTacticsList;
    // 屏保广告策略
    private List<AdTacticsInfo> screenSaverAdTacticsList;

    // 当前顶部广告策略
    private AdTacticsInfo curTopAdTactics = null;
    // 上一顶部广告策略
    private AdTacticsInfo preTopAdTactics = null;
    // 当前底部广告策略
    private AdTacticsInfo curBottomAdTactics = null;
    // 上一底部广告策略
    private AdTacticsInfo preBottomAdTactics = null;
    // 当前屏保广告策略
    private AdTacticsInfo curScreenSaverAdTactics = null;
    // 上一屏保广告策略
    private AdTacticsInfo preScreenSaverAdTactics = null;

    // 从数据库查询到的所有广告基础信息
    private List<AdBasicInfo> allAdBasicList;
    // 顶部广告本地文件
    private List<String> topAdFilePathList;
    // 底部广告本地文件
    private List<String> bottomAdFilePathList;
    // 屏保广告本地文件
    private List<String> screenSaverAdFilePathList;

    // 当前正在使用的广告本地文件
    private List<String> usingAdFile;
    // 未下载到本地的广告信息
    private List<AdBasicInfo> noExistAdInfo;

    /**
     * 获取广告（媒体资源）配置信息
     */
    private void getAllAdConfig() {
        Map<String, String> params = new HashMap<>();
        String datetime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        params.put("machine_num", FileUtil.getMachineNum());
        params.put("time", datetime);
        // The same datetime value goes into both the time parameter and the sign, so the two
        // match. The sign covers only machine_num and time.
        String signContent = Md5Util.getSignWithArray(new String[]{"machine_num", "time"}, new String[]{FileUtil.getMachineNum(), datetime});
        params.put("sign", signContent);
        OkHttpsUtil okHttpUtil = new OkHttpsUtil();
        okHttpUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "sync_ad_config", params, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("ad_config success response = " + ((!TextUtils.isEmpty(response)) ? response : "null"));
                if (!TextUtils.isEmpty(response)) {
                    // A body containing "<html" is not parsed as JSON and leaves the stored data
                    // unchanged.
                    if (!response.contains("<html")) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject != null) {
                            String tacticsResponse = null;
                            String mediaResponse = null;
                            String return_code = jsonObject.getString("return_code");
                            String result_code = jsonObject.getString("result_code");
                            // When return_code is SUCCESS but result_code is not, both strings
                            // become empty rather than null. The save calls below then clear the
                            // stored tactics and media tables and save nothing. With any other
                            // return_code both stay null and the stored data is left as it was.
                            if (return_code != null && return_code.equals("SUCCESS")) {
                                tacticsResponse = "";
                                mediaResponse = "";
                            }
                            if (return_code != null && return_code.equals("SUCCESS") && result_code != null && result_code.equals("SUCCESS")) {
                                tacticsResponse = jsonObject.getString("tactics");
                                mediaResponse = jsonObject.getString("media");
                            }
                            if (tacticsResponse != null) {
                                saveAdTacticsInfo(tacticsResponse);
                            }
                            if (mediaResponse != null) {
                                saveAdMediaInfo(mediaResponse);
                            }
                        }
                    }
                }
                // Message 2 is sent on every outcome, including an empty body, an HTML body or a
                // non-SUCCESS code, so the next step runs even when nothing was saved.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(String error_msg) {
                logger.error("ad_config fail response = " + ((TextUtils.isEmpty(error_msg)) ? "null" : error_msg));
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 保存广告播放策略
     * @param tacticsResponse 广告播放策略Json字符串
     */
    private void saveAdTacticsInfo(String tacticsResponse) {
        List<TacticsInfo> tacticsList = null;
        if (tacticsResponse != null && !tacticsResponse.isEmpty()) {
            tacticsList = JSON.parseArray(tacticsResponse, TacticsInfo.class);
        }
        AdTacticsInfoOperation tacticsInfoOperation = new AdTacticsInfoOperation(MainActivity.this);
        // The table is emptied after parsing and before saving. A parse exception therefore keeps
        // the old rows, while an empty string or empty array leaves the table empty.
        tacticsInfoOperation.emptyAllAdTacticsInfo();
        if (tacticsList != null && !tacticsList.isEmpty()) {
            List<AdTacticsInfo> tacticsList1 = new ArrayList<>();
            for (int i = 0; i < tacticsList.size(); i++) {
                AdTacticsInfo adTacticsInfo = new AdTacticsInfo();
                adTacticsInfo.setAdIndex(tacticsList.get(i).getAdvertisement_index());
                adTacticsInfo.setAdLib(tacticsList.get(i).getAdvertisement_lib());
                adTacticsInfo.setAdLocation(tacticsList.get(i).getAdvertisement_locatin());
                // Start and end strings are stored verbatim. getCurrentAdTactics classifies them
                // by length (5 or 19), so any other format is never selected.
                adTacticsInfo.setStartTime(tacticsList.get(i).getStart_time());
                adTacticsInfo.setStopTime(tacticsList.get(i).getEnd_time());
                adTacticsInfo.setTacticsId(tacticsList.get(i).getTactics_id());
                tacticsList1.add(adTacticsInfo);
            }
            tacticsInfoOperation.saveAllAdTacticsInfo(tacticsList1);
        }
    }

    /**
     * 保存广告媒体资源
     * @param mediaResponse 广告媒体资源Json字符串
     */
    private void saveAdMediaInfo(String mediaResponse) {
        List<AdvertisementInfo> mediaList = null;
        if (mediaResponse != null && !mediaResponse.isEmpty()) {
            mediaList = JSON.parseArray(mediaResponse, AdvertisementInfo.class);
        }
        AdBasicInfoOperation basicInfoOperation = new AdBasicInfoOperation(MainActivity.this);
        // As with tactics, parsing comes before emptying, so a parse exception keeps the old rows
        // and an empty string or array leaves none.
        basicInfoOperation.emptyAllAdBasicInfo();
        if (mediaList != null && !mediaList.isEmpty()) {
            List<AdBasicInfo> adBasicInfoList = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                AdvertisementInfo advertisementInfo = mediaList.get(i);
                AdBasicInfo adBasicInfo = new AdBasicInfo();
                adBasicInfo.setAdCode(advertisementInfo.getAdvertisement_code());
                adBasicInfo.setAdDescribe(advertisementInfo.getAdvertisement_description());
                adBasicInfo.setAdName(advertisementInfo.getAdvertisement_name());
                adBasicInfo.setAdNetAddress(advertisementInfo.getAdvertisement_add());
                adBasicInfo.setAdMd5Value(advertisementInfo.getMd5_val());
                adBasicInfoList.add(adBasicInfo);
            }
            basicInfoOperation.saveAllAdBasicInfo(adBasicInfoList);
        }
    }

    /**
     * 处理广告信息
     */
    private void dealAdInfo() {
        topAdTacticsList = new ArrayList<>();
        bottomAdTacticsList = new ArrayList<>();
        screenSaverAdTacticsList = new ArrayList<>();
        allAdBasicList = new ArrayList<>();
        topAdTacticsList = null;
        bottomAdFilePathList = null;
        screenSaverAdFilePathList = null;
        AdTacticsInfoOperation tacticsInfoOperation = new AdTacticsInfoOperation(MainActivity.this);
        AdBasicInfoOperation basicInfoOperation = new AdBasicInfoOperation(MainActivity.this);
        allAdBasicList = basicInfoOperation.queryAllAdBasicInfo();
        // usingAdFile and noExistAdInfo are recreated only when media rows exist; otherwise they
        // keep their earlier contents.
        if (allAdBasicList != null && !allAdBasicList.isEmpty()) {
            usingAdFile = new ArrayList<>();
            noExistAdInfo = new ArrayList<>();
            checkAllAdFile(allAdBasicList);
        }
        List<AdTacticsInfo> adTacticsInfoList = tacticsInfoOperation.queryAllAdTacticsInfo();
        // With no stored tactics, none of the play messages and no message 17 is sent.
        if (adTacticsInfoList != null && !adTacticsInfoList.isEmpty()) {
            if (topAdFunctionState) {
                topAdTacticsList = getAdTacticsFromList(adTacticsInfoList, "81_1");
                // Current and previous tactics are cleared so the next selection starts from none.
                curTopAdTactics = null;
                preTopAdTactics = null;
                logger.warn("topAdTactics = " + ((topAdTacticsList != null) ? JSON.toJSONString(topAdTacticsList) : "null"));
                // Removing before sending leaves a single pending message 3, so repeated calls do
                // not stack.
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessage(3);
                // The counter restarts so the new list plays from its first file; message 13 is
                // deduplicated the same way.
                topAdPlayCount = 0;
                mHandler.removeMessages(13);
                mHandler.sendEmptyMessage(13);
            } else {
                topAdTacticsList = null;
            }
            if (bottomAdFunctionState) {
                bottomAdTacticsList = getAdTacticsFromList(adTacticsInfoList, "81_2");
                curBottomAdTactics = null;
                preBottomAdTactics = null;
                logger.warn("bottomAdTactics = " + ((bottomAdTacticsList != null) ? JSON.toJSONString(bottomAdTacticsList) : "null"));
                mHandler.removeMessages(4);
                mHandler.sendEmptyMessage(4);
                bottomAdPlayCount = 0;
                mHandler.removeMessages(14);
                mHandler.sendEmptyMessage(14);
            } else {
                bottomAdTacticsList = null;
            }
            if (saverAdFunctionState) {
                screenSaverAdTacticsList = getAdTacticsFromList(adTacticsInfoList, "80");
                curScreenSaverAdTactics = null;
                preScreenSaverAdTactics = null;
                logger.warn("screenSaverAdTactics = " + ((screenSaverAdTacticsList != null) ? JSON.toJSONString(screenSaverAdTacticsList) : "null"));
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessage(5);
            } else {
                screenSaverAdTacticsList = null;
            }
            // UI tactics are handled regardless of the three function flags.
            List<AdTacticsInfo> uiTacticsList = getAdTacticsFromList(adTacticsInfoList, "82");
            saveAllUiInfo(uiTacticsList);
            mHandler.sendEmptyMessage(17);
        }
    }

    /**
     * 选择同一广告播放类型的广告播放策略
     * @param adTacticsList 待查询的广告播放策略列表
     * @param tacticsType 广告播放类型
     */
    private List<AdTacticsInfo> getAdTacticsFromList(List<AdTacticsInfo> adTacticsList, String tacticsType) {
        // This never returns null. Null input, an empty list or an unrecognized type all give an
        // empty list.
        List<AdTacticsInfo> adTactics = new ArrayList<>();
        if (adTacticsList != null && adTacticsList.size() > 0) {
            for (int i = 0; i < adTacticsList.size(); i++) {
                AdTacticsInfo adTacticsInfo = adTacticsList.get(i);
                if (!TextUtils.isEmpty(tacticsType)) {
                    if (tacticsType.equals("80")) {
                        // 屏保
                        if (adTacticsInfo.getAdLocation().equals("80")) {
                            adTactics.add(adTacticsInfo);
                        }
                    } else if (tacticsType.equals("81_1")) {
                        // 顶部
                        String[] locationTmp = "81_1".split("_");
                        if (!TextUtils.isEmpty(locationTmp[0]) && adTacticsInfo.getAdLocation().equals(locationTmp[0]) && !TextUtils.isEmpty(locationTmp[1])
                                && adTacticsInfo.getAdIndex().equals(locationTmp[1])) {
                            adTactics.add(adTacticsInfo);
                        }
                    } else if (tacticsType.equals("81_2")) {
                        // 底部
                        String[] locationTmp = "81_2".split("_");
                        if (!TextUtils.isEmpty(locationTmp[0]) && adTacticsInfo.getAdLocation().equals(locationTmp[0]) && !TextUtils.isEmpty(locationTmp[1])
                                && adTacticsInfo.getAdIndex().equals(locationTmp[1])) {
                            adTactics.add(adTacticsInfo);
                        }
                    } else if (tacticsType.equals("82")) {
                        // UI
                        if (adTacticsInfo.getAdLocation().equals("82")) {
                            adTactics.add(adTacticsInfo);
                        }
                    }
                }
            }
        }
        return adTactics;
    }

    /**
     * 检查所有广告文件情况
     * @param adBasicList 待检查的广告媒体资源信息
     */
    private void checkAllAdFile(List<AdBasicInfo> adBasicList) {
        if (adBasicList != null && !adBasicList.isEmpty()) {
            for (int i = 0; i < adBasicList.size(); i++) {
                AdBasicInfo adBasicInfo = adBasicList.get(i);
                String adNetAddress = adBasicInfo.getAdNetAddress();
                // The file name is the text after the last "/", e.g. "x/ad/a.mp4" gives "a.mp4".
                // With no "/", lastIndexOf returns -1 and the whole address is used.
                int lastIndex = adNetAddress.lastIndexOf("/");
                String fileName = adNetAddress.substring(lastIndex + 1);
                // Every name is recorded as in use whether or not it exists locally. usingAdFile
                // and noExistAdInfo must be non-null here, which dealAdInfo ensures just before
                // calling.
                usingAdFile.add(fileName);
                if (!FileDownloadUtil.checkFileExistState(fileName)) {
                    noExistAdInfo.add(adBasicInfo);
                }
            }
            // Message 16 is queued only when a file is missing, and always ahead of message 9.
            if (!noExistAdInfo.isEmpty()) {
                mHandler.sendEmptyMessage(16);
            }
            mHandler.sendEmptyMessage(9);
        }
    }

    /**
     * 多文件下载
     * @param noExistAdInfo 待下载的广告媒体资源信息
     */
    private void downloadFile(List<DownloadParam> noExistAdInfo) {
        // Null or empty input changes nothing, including isNeedRemoveDownloadListener. This
        // parameter is a list of DownloadParam and hides the field of the same name.
        if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
            // 先移除上一次使用的下载监听
            FileDownloadUtil.fetchRemoveListener(downloadListener);
            // 再添加下载监听
            isNeedRemoveDownloadListener = FileDownloadUtil.multitaskingDownload(noExistAdInfo, downloadListener);
        }
    }

    /**
     * 获取当前应该播放的广告策略
     * @param adTacticsList 广告播放策略列表
     */
    private AdTacticsInfo getCurrentAdTactics(List<AdTacticsInfo> adTacticsList) {
        // Three kinds of tactic are told apart by their time strings. Equal start and stop is a
        // default, length 5 (HH:mm) is a daily hour window, and length 19 (yyyy-MM-dd HH:mm:ss) is
        // a calendar window. Any other shape is ignored. Priority is calendar over hour over
        // default.
        AdTacticsInfo currentAdTacticsInfo = null;
        if (adTacticsList != null && !adTacticsList.isEmpty()) {
            boolean calendarInRange = false;
            boolean hourInRange = false;
            for (int i = 0; i < adTacticsList.size(); i++) {
                AdTacticsInfo adTacticsInfo = adTacticsList.get(i);
                if (adTacticsInfo.getStartTime().equals(adTacticsInfo.getStopTime())) {
                    // 起止时间相同
                    if (currentAdTacticsInfo == null) {
                        if (!calendarInRange && !hourInRange) {
                            currentAdTacticsInfo = adTacticsList.get(i);
                        }
                    }
                } else if (!adTacticsInfo.getStartTime().equals(adTacticsInfo.getStopTime()) && adTacticsInfo.getStartTime().length() == 5 && adTacticsInfo.getStopTime().length() == 5) {
                    // 小时策略
                    String currentHourTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.HH_MM_SS);
                    // Seconds are appended so both sides share HH:mm:ss, e.g. "08:30" becomes
                    // "08:30:00".
                    String startTimeString = adTacticsInfo.getStartTime() + ":00";
                    String endTimeString = adTacticsInfo.getStopTime() + ":00";
                    if (!DateUtil.checkDateComparison(currentHourTime, startTimeString, DateUtil.DateStyle.HH_MM_SS) && DateUtil.checkDateComparison(currentHourTime, endTimeString, DateUtil.DateStyle.HH_MM_SS)) {
                        // A matching hour window replaces a default or an earlier hour window, but
                        // never a calendar match. Among several matching hour windows the last one
                        // in the list wins.
                        if (!calendarInRange) {
                            currentAdTacticsInfo = adTacticsList.get(i);
                            hourInRange = true;
                        }
                    }
                } else if (!adTacticsInfo.getStartTime().equals(adTacticsInfo.getStopTime()) && adTacticsInfo.getStartTime().length() == 19 && adTacticsInfo.getStopTime().length() == 19) {
                    // 日历策略
                    String currentYearTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
                    String startTimeString = adTacticsInfo.getStartTime();
                    String endTimeString = adTacticsInfo.getStopTime();
                    if (!DateUtil.checkDateComparison(currentYearTime, startTimeString, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS) && DateUtil.checkDateComparison(currentYearTime, endTimeString, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS)) {
                        // A matching calendar window always wins, and a later matching calendar
                        // window replaces an earlier one.
                        currentAdTacticsInfo = adTacticsList.get(i);
                        calendarInRange = true;
                    }
                }
            }
        }
        // This is null when the list is null or empty, or when there is no default and no window
        // matches.
        return currentAdTacticsInfo;
    }

    /**
     * 获取当前播放策略广告文件本地地址
     * @param curAdTactics 待播放的广告策略
     * @param allAdBasicInfo 所有的广告媒体资源
     */
    private List<String> getAdLocalPath(AdTacticsInfo curAdTactics, List<AdBasicInfo> allAdBasicInfo) {
        if (curAdTactics != null && allAdBasicInfo != null && allAdBasicInfo.size() > 0 && !TextUtils.isEmpty(curAdTactics.getAdLib())) {
            // adLib holds ad codes joined by "#", e.g. "A#B". Paths come out in that order, a code
            // with no matching media is skipped, and a repeated code adds its file again.
            String[] curAdCodes = curAdTactics.getAdLib().split("#");
            List<String> curAdAddress = new ArrayList<>();
            for (String curAdCode : curAdCodes) {
                for (int i = 0; i < allAdBasicInfo.size(); i++) {
                    if (allAdBasicInfo.get(i).getAdCode().equals(curAdCode)) {
                        int lastIndex = allAdBasicInfo.get(i).getAdNetAddress().lastIndexOf("/");
                        String fileName = allAdBasicInfo.get(i).getAdNetAddress().substring(lastIndex + 1);
                        // Paths are built whether or not the file exists; the play methods check
                        // existence.
                        String filePath = FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName;
                        curAdAddress.add(filePath);
                        // Only the first media entry with a given code is used.
                        break;
                    }
                }
            }
            return curAdAddress;
        } else {
            // This returns null, not an empty list, when any input is missing. An empty list is
            // still possible when no code matches.
            return null;
        }
    }

    /**
     * 播放顶部广告
     */
    private void playTopAd() {
        boolean clearAdPlay = false;
        if (topAdFilePathList != null && topAdFilePathList.size() != 0) {
            // The index can run past the end after an increment or when the list is replaced by a
            // shorter one, so it wraps to 0.
            if (topAdPlayCount >= topAdFilePathList.size()) {
                topAdPlayCount = 0;
            }
            String url = topAdFilePathList.get(topAdPlayCount);
            // On an empty path or missing file the index is not advanced, so the same entry is
            // retried every 300 ms until its file exists.
            if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                if (FileDownloadUtil.getAdFileType(url).equals("video")) {
                    topAdVideo.setVisibility(View.VISIBLE);
                    topAdImage.setVisibility(View.GONE);
                    // A video that is already playing is left alone and no timer is posted; its
                    // completion listener posts the next message 13.
                    if (!topAdVideo.isPlaying()) {
                        curTopAdPlayFilePath = url;
                        // Volume 0 mutes playback and 1.0f is full volume.
                        if (isSilencePlay) {
                            topAdVideo.setVideoVolume(0);
                        } else {
                            topAdVideo.setVideoVolume(1.0f);
                        }
                        topAdVideo.setVideoPath(url);
                        topAdVideo.start();
                        topAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                topAdVideo.stopPlayback();
                                // This moves to the next file and requests it at once.
                                topAdPlayCount++;
                                mHandler.sendEmptyMessage(13);
                            }
                        });
                    }
                } else if (FileDownloadUtil.getAdFileType(url).equals("image")) {
                    topAdVideo.setVisibility(View.GONE);
                    topAdImage.setVisibility(View.VISIBLE);
                    if (new File(url).exists()) {
                        logger.warn("top image local path = " + url);
                        // decodeFile returns null for a file it cannot decode, which leaves the
                        // view blank for this slot.
                        topAdImage.setImageBitmap(BitmapFactory.decodeFile(url));
                    }
                    // Images stay for 10 s (10 * 1000 ms). Removing first keeps only one pending
                    // message 13.
                    topAdPlayCount++;
                    mHandler.removeMessages(13);
                    mHandler.sendEmptyMessageDelayed(13, 10 * 1000);
                } else {
                    // 不支持的文件类型，跳到下一个
                    topAdPlayCount++;
                    // An unsupported file is skipped by advancing the index and retrying after 300
                    // ms.
                    clearAdPlay = true;
                }
            } else {
                clearAdPlay = true;
            }
        } else {
            clearAdPlay = true;
        }
        // Both views are blanked and polling resumes in 300 ms, so the loop keeps running with no
        // ads or missing files.
        if (clearAdPlay) {
            mHandler.sendEmptyMessageDelayed(13, 300);
            topAdImage.setImageBitmap(null);
            topAdVideo.stopPlayback();
        }
    }

    /**
     * 播放底部广告
     */
    private void playBottomAd() {
        // The same rules as playTopAd apply here, driven by message 14.
        boolean clearAdPlay = false;
        if (bottomAdFilePathList != null && bottomAdFilePathList.size() != 0) {
            if (bottomAdPlayCount >= bottomAdFilePathList.size()) {
                bottomAdPlayCount = 0;
            }
            String url = bottomAdFilePathList.get(bottomAdPlayCount);
            if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                if (FileDownloadUtil.getAdFileType(url).equals("video")) {
                    bottomAdVideo.setVisibility(View.VISIBLE);
                    bottomAdImage.setVisibility(View.GONE);
                    if (!bottomAdVideo.isPlaying()) {
                        curBottomAdPlayFilePath = url;
                        if (isSilencePlay) {
                            bottomAdVideo.setVideoVolume(0);
                        } else {
                            bottomAdVideo.setVideoVolume(1.0f);
                        }
                        bottomAdVideo.setVideoPath(url);
                        bottomAdVideo.start();
                        bottomAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                bottomAdVideo.stopPlayback();
                                bottomAdPlayCount++;
                                mHandler.removeMessages(14);
                                mHandler.sendEmptyMessage(14);
                            }
                        });
                    }
                } else if (FileDownloadUtil.getAdFileType(url).equals("image")) {
                    bottomAdVideo.setVisibility(View.GONE);
                    bottomAdImage.setVisibility(View.VISIBLE);
                    if (new File(url).exists()) {
                        logger.warn("bottom image local path = " + url);
                        bottomAdImage.setImageBitmap(BitmapFactory.decodeFile(url));
                    }
                    bottomAdPlayCount++;
                    mHandler.removeMessages(14);
                    mHandler.sendEmptyMessageDelayed(14, 10 * 1000);
                } else {
                    // 不支持的文件类型，跳到下一个
                    bottomAdPlayCount++;
                    clearAdPlay = true;
                }
            } else {
                clearAdPlay = true;
            }
        } else {
            clearAdPlay = true;
        }
        if (clearAdPlay) {
            mHandler.sendEmptyMessageDelayed(14, 300);
            bottomAdImage.setImageBitmap(null);
            bottomAdVideo.stopPlayback();
        }
    }
}
