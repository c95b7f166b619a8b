/*
 * A settings screen for local ad playback. A spinner picks one of three play modes, and only mode
 * 2 shows the top, bottom and screen saver areas, each one turned on by its saved "open" flag.
 * Each area lists the file names in its directory under FileUtil.LOCAL_AD_FILE_DIR_PATH. The user
 * can import a matching USB folder, reorder rows in the adapter, delete files, and save the chosen
 * mode. All work runs as MyHandler messages, and their arg1 carries a mode, a hint code, or the
 * bit flags 1 top, 2 bottom and 4 saver, which are used the same way for loading, importing and
 * deleting. The import and save dialogs share the single aDialog slot. onViewCreated must run
 * before updateLocalAdInfo or syncLanguage, because both use views and mHandler.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.SelectLocalAdAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.USBDiskUtil;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class LocalAdSetFragment extends Fragment implements View.OnClickListener {

  /**
   * Message codes that MyHandler dispatches on; arg1 carries the value each one needs.
   */
  private static final int MSG_AD_MODE_CHANGE = 0x01;
  private static final int MSG_LOAD_LOCAL_AD_INFO = 0x02;
  private static final int MSG_IMPORT_AD_ACTION = 0x03;
  private static final int MSG_IMPORT_ACTION_HINT = 0x04;
  private static final int MSG_SAVE_ACTION = 0x05;

  /**
   * Static logger set in onViewCreated; the spinner and adapter listeners log through it, so they
   * rely on view creation having run first.
   */
  private static Logger logger = null;

  /**
   * Host activity, cast in onAttach; the back button calls resolveBackEvent on it.
   */
  private ManagerActivity mActivity = null;
  private MyHandler mHandler = null;

  private View mRootView = null;
  /**
   * Screen size in pixels from ScreenUtil; the view sizes below are integer fractions of these two
   * values.
   */
  private int width = 0;
  private int height = 0;

  private LinearLayout backLayout;
  private TextView backContent;
  private ImageView backImage;
  private TextView apply;

  private RelativeLayout localAdModeLayout;
  private TextView localAdModeHint;
  private NiceSpinner localAdModeSpinner;

  private NestedScrollView localAdScrollView;
  private LinearLayout topAdSelectLayout;
  private TextView topAdSelectHint;
  private RecyclerView topAdSelectView;
  private LinearLayout bottomAdSelectLayout;
  private TextView bottomAdSelectHint;
  private RecyclerView bottomAdSelectView;
  private LinearLayout saverAdSelectLayout;
  private TextView saverAdSelectHint;
  private RecyclerView saverAdSelectView;

  /**
   * Rebuilt from scratch each time loadLocalAdInfoOperation handles the matching bit, so a
   * reference taken earlier goes stale after a reload.
   */
  private SelectLocalAdAdapter topAdAdapter = null;
  private SelectLocalAdAdapter bottomAdAdapter = null;
  private SelectLocalAdAdapter saverAdAdapter = null;

  /**
   * At most one toast and one AwesomeDialog exist at a time; null marks a free slot, and the
   * import progress and save dialogs are both created only when aDialog is null.
   */
  private ToastDialog tDialog = null;
  private AwesomeDialog aDialog = null;

  /**
   * Mode values that match the spinner labels by index: 0 no ad, 1 USB disk, 2 local.
   */
  private List<Integer> localAdSetModeList = null;
  /**
   * File names listed from each area's directory; null when the directory is missing, is not a
   * directory, or is empty.
   */
  private List<String> selectTopAdPlayList = null;
  private List<String> selectBottomAdPlayList = null;
  private List<String> selectSaverAdPlayList = null;

  /**
   * Mode shown on screen; -1 until the saved value is read, updated on every handled mode change,
   * and written to storage by saveLocalAdConfig.
   */
  private int curSelectLocalAdSetMode = -1;

  /**
   * Posted 4000 ms after an import finishes or a save completes; it closes the dialog and frees
   * the aDialog slot.
   */
  private Runnable dialogRunnable = new Runnable() {
    @Override
    public void run() {
      if (aDialog != null) {
        if (aDialog.isShowing()) {
          aDialog.dismiss();
        }
        aDialog = null;
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container, because the fragment manager adds the returned
    // view itself.
    mRootView = inflater.inflate(R.layout.fragment_local_ad_set_layout, container, false);
    return mRootView;
  }

  @Override
  public void onAttach(Activity activity) {
    // The cast throws ClassCastException if the host is any other activity type.
    mActivity = (ManagerActivity) activity;
    super.onAttach(activity);
  }

  /**
   * onViewCreated() 在 onCreateView() 之后执行，所以此处 mRootView 不为空，
   * 视图的初始化在这里通过 mRootView 完成。
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The logger is assigned here, before initSpinnerView installs the listener that uses it.
    logger = LogBackUtil.getNormalLogger();

    ScreenUtil screenUtil = new ScreenUtil(getActivity());
    width = screenUtil.getWidth();
    height = screenUtil.getHeight();

    // The handler is created on the main thread, so its default constructor binds it to the main
    // looper; messages sent from the import thread are handled on the UI thread.
    mHandler = new MyHandler();
    initView(mRootView);
    initViewSize();

    // Order matters: initView fills the view fields that initViewSize reads, and mHandler must
    // exist before the spinner listener can post to it.
    initSpinnerView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the screen is hidden, both dialogs are closed and the slot is cleared, so they don't
    // stay over other screens and the next import or save can open a new dialog.
    if (hidden) {
      dismissToastDialog();
      if (aDialog != null) {
        if (aDialog.isShowing()) {
          aDialog.dismiss();
        }
        aDialog = null;
      }
    }
  }

  /**
   * Binds every view field; only the back layout and the apply button get this fragment as their
   * click listener, which onClick tells apart by id.
   */
  private void initView(View view) {
    backLayout = view.findViewById(R.id.local_ad_set_back_layout);
    backLayout.setOnClickListener(this);
    backContent = view.findViewById(R.id.local_ad_set_back_content);
    backImage = view.findViewById(R.id.local_ad_set_back_image);
    apply = view.findViewById(R.id.local_ad_set_apply);
    apply.setOnClickListener(this);

    localAdModeLayout = view.findViewById(R.id.local_ad_set_mode_layout);
    localAdModeHint = view.findViewById(R.id.local_ad_set_mode_hint);
    localAdModeSpinner = view.findViewById(R.id.local_ad_set_mode_content);

    localAdScrollView = view.findViewById(R.id.local_ad_set_scroll);
    topAdSelectLayout = view.findViewById(R.id.local_ad_top_ad_select_layout);
    topAdSelectHint = view.findViewById(R.id.local_ad_top_ad_select_hint);
    topAdSelectView = view.findViewById(R.id.local_ad_top_ad_select_view);
    bottomAdSelectLayout = view.findViewById(R.id.local_ad_bottom_ad_select_layout);
    bottomAdSelectHint = view.findViewById(R.id.local_ad_bottom_ad_select_hint);
    bottomAdSelectView = view.findViewById(R.id.local_ad_bottom_ad_select_view);
    saverAdSelectLayout = view.findViewById(R.id.local_ad_saver_ad_select_layout);
    saverAdSelectHint = view.findViewById(R.id.local_ad_saver_ad_select_hint);
    saverAdSelectView = view.findViewById(R.id.local_ad_saver_ad_select_view);
  }

  /**
   * Sizes come from the screen: with a 1920 x 1080 screen the back icon is 80 x 80, the back text
   * is 240 x 27 at size 60, and the mode row and scroll area are 1600 wide.
   */
  private void initViewSize() {
    LinearLayout.LayoutParams backImageParam = (LinearLayout.LayoutParams) backImage.getLayoutParams();
    backImageParam.width = width / 24;
    backImageParam.height = width / 24;
    backImage.setLayoutParams(backImageParam);

    LinearLayout.LayoutParams backContentParam = (LinearLayout.LayoutParams) backContent.getLayoutParams();
    backContentParam.width = width / 8;
    backContentParam.height = height / 40;
    backContent.setLayoutParams(backContentParam);
    // TextView.setTextSize(float) takes scaled pixels, so the text scales with the font setting as
    // well as with the width.
    backContent.setTextSize(width / 32f);

    LinearLayout.LayoutParams backLayoutParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
    backLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    backLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    backLayoutParam.setMargins(0,0,0, 15);
    backLayout.setLayoutParams(backLayoutParam);

    RelativeLayout.LayoutParams applyParam = (RelativeLayout.LayoutParams) apply.getLayoutParams();
    applyParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    applyParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    applyParam.setMargins(10,10,0,10);
    apply.setLayoutParams(applyParam);
    apply.setPadding(15,10,15,10);
    apply.setTextSize(width / 40f);

    LinearLayout.LayoutParams localAdModeLayoutParam = (LinearLayout.LayoutParams) localAdModeLayout.getLayoutParams();
    // Integer division happens first: a width of 1000 gives 166 * 5 = 830, not 833.
    localAdModeLayoutParam.width = width / 6 * 5;
    localAdModeLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    localAdModeLayout.setLayoutParams(localAdModeLayoutParam);

    RelativeLayout.LayoutParams localAdModeHintParam = (RelativeLayout.LayoutParams) localAdModeHint.getLayoutParams();
    // The hint takes a third of the screen width minus 20 px; the spinner beside it fills the rest
    // of the row.
    localAdModeHintParam.width = width / 3 - 20;
    localAdModeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    localAdModeHint.setLayoutParams(localAdModeHintParam);
    localAdModeHint.setTextSize(width / 40f);

    RelativeLayout.LayoutParams localAdModeSpinParam = (RelativeLayout.LayoutParams) localAdModeSpinner.getLayoutParams();
    localAdModeSpinParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    localAdModeSpinParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    localAdModeSpinner.setLayoutParams(localAdModeSpinParam);
    localAdModeSpinner.setTextSize(width / 40f);

    // This sizes the scroll view that holds all three areas.
    LinearLayout.LayoutParams scrollViewParam = (LinearLayout.LayoutParams) localAdScrollView.getLayoutParams();
    scrollViewParam.width = width / 6 * 5;
    scrollViewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    localAdScrollView.setLayoutParams(scrollViewParam);

    LinearLayout.LayoutParams topAdLayoutParam = (LinearLayout.LayoutParams) topAdSelectLayout.getLayoutParams();
    topAdLayoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    topAdLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    topAdSelectLayout.setLayoutParams(topAdLayoutParam);

    LinearLayout.LayoutParams topAdSelectHintParam = (LinearLayout.LayoutParams) topAdSelectHint.getLayoutParams();
    topAdSelectHintParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    topAdSelectHintParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    topAdSelectHint.setLayoutParams(topAdSelectHintParam);
    topAdSelectHint.setTextSize(width / 40f);

    LinearLayout.LayoutParams topAdSelectViewParam = (LinearLayout.LayoutParams) topAdSelectView.getLayoutParams();
    topAdSelectViewParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    topAdSelectViewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    topAdSelectView.setLayoutParams(topAdSelectViewParam);

    LinearLayout.LayoutParams bottomAdLayoutParam = (LinearLayout.LayoutParams) bottomAdSelectLayout.getLayoutParams();
    bottomAdLayoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    bottomAdLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    bottomAdSelectLayout.setLayoutParams(bottomAdLayoutParam);

    LinearLayout.LayoutParams bottomAdHintParam = (LinearLayout.LayoutParams) bottomAdSelectHint.getLayoutParams();
    bottomAdHintParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    bottomAdHintParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    bottomAdSelectHint.setLayoutParams(bottomAdHintParam);
    bottomAdSelectHint.setTextSize(width / 40f);

    LinearLayout.LayoutParams bottomAdViewParam = (LinearLayout.LayoutParams) bottomAdSelectView.getLayoutParams();
    bottomAdViewParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    bottomAdViewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    bottomAdSelectView.setLayoutParams(bottomAdViewParam);

    LinearLayout.LayoutParams saverAdLayoutParam = (LinearLayout.LayoutParams) saverAdSelectLayout.getLayoutParams();
    saverAdLayoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    saverAdLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    saverAdSelectLayout.setLayoutParams(saverAdLayoutParam);

    LinearLayout.LayoutParams saverAdHintParam = (LinearLayout.LayoutParams) saverAdSelectHint.getLayoutParams();
    saverAdHintParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    saverAdHintParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    saverAdSelectHint.setLayoutParams(saverAdHintParam);
    saverAdSelectHint.setTextSize(width / 40f);

    LinearLayout.LayoutParams saverAdViewParam = (LinearLayout.LayoutParams) saverAdSelectView.getLayoutParams();
    saverAdViewParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
    saverAdViewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    saverAdSelectView.setLayoutParams(saverAdViewParam);
  }

  /**
   * Builds the mode values and their translated labels as parallel lists, then attaches the labels
   * to the spinner. syncLanguage calls it again, which replaces both lists and the listener.
   */
  private void initSpinnerView() {
    localAdSetModeList = new ArrayList<Integer>();
    localAdSetModeList.add(0);
    localAdSetModeList.add(1);
    localAdSetModeList.add(2);
    List<String> localAdSetModelable = new ArrayList<>();
    localAdSetModelable.add(getString(R.string.no_ad_play));
    localAdSetModelable.add(getString(R.string.udisk_ad_play));
    localAdSetModelable.add(getString(R.string.local_ad_play));
    localAdModeSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
    localAdModeSpinner.attachDataSource(localAdSetModelable);
    localAdModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        logger.warn("select local ad set mode  = " + String.valueOf(localAdSetModeList.get(position)));
        // A message is sent only when the chosen mode differs from the current one, so reselecting
        // the same entry does not rebuild the areas.
        if (curSelectLocalAdSetMode != localAdSetModeList.get(position)) {
          Message message = mHandler.obtainMessage();
          message.what = MSG_AD_MODE_CHANGE;
          message.arg1 = localAdSetModeList.get(position);
          mHandler.sendMessage(message);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * Public refresh entry for the host: it reloads the saved mode and rebuilds the areas to match.
   */
  public void updateLocalAdInfo() {
    showLocalAdMode();
  }

  /**
   * Resets every label from the current resources and rebuilds the spinner entries, so the texts
   * follow a language change.
   */
  public void syncLanguage() {
    backContent.setText(getString(R.string.back));
    apply.setText(getString(R.string.apply));
    localAdModeHint.setText(getString(R.string.local_ad_set_mode_hint));
    topAdSelectHint.setText(getString(R.string.top_ad_set));
    bottomAdSelectHint.setText(getString(R.string.bottom_ad_set));
    saverAdSelectHint.setText(getString(R.string.screen_saver_ad_set));
    initSpinnerView();
  }

  /**
   * Maps the saved mode to a spinner index. For example, a saved 2 gives index 2, and an unknown
   * saved 7 matches nothing and falls back to index 0, mode 0.
   */
  private void showLocalAdMode() {
    int localAdModeIndex = -1;
    int localAdMode = FileUtil.getSavedLocalAdSetModeValue(getActivity());
    for (int i = 0; i < localAdSetModeList.size(); i++) {
      if (localAdSetModeList.get(i) == localAdMode) {
        localAdModeIndex = i;
        break;
      }
    }
    if (localAdModeIndex < 0) {
      localAdModeIndex = 0;
    }
    curSelectLocalAdSetMode = localAdSetModeList.get(localAdModeIndex);
    localAdModeSpinner.setSelectedIndex(localAdModeIndex);

    // The change is sent without comparing to the current mode, unlike the spinner listener, so a
    // refresh always rebuilds the areas.
    Message message = mHandler.obtainMessage();
    message.what = MSG_AD_MODE_CHANGE;
    message.arg1 = curSelectLocalAdSetMode;
    mHandler.sendMessage(message);
  }

  /**
   * Records the mode, then shows each area only in mode 2 with its flag open. For example, with
   * top and saver open and bottom closed, the flag becomes 1 | 4 = 5 and only those two areas
   * reload.
   */
  private void showCurAdModeParam(int mode) {
    curSelectLocalAdSetMode = mode;
    // 位标志：1 置顶广告，2 底部广告，4 屏保广告
    int loadAdFlag = 0;
    if (mode == 2) {
      // 显示置顶广告区域或者隐藏
      String topAdModeFlag = FileUtil.getTopAdMode(getActivity());
      // The null check comes first, so a missing flag counts as closed instead of throwing.
      if (topAdModeFlag != null && topAdModeFlag.equals("open")) {
        topAdSelectLayout.setVisibility(View.VISIBLE);
        loadAdFlag = 1;
      } else {
        topAdSelectLayout.setVisibility(View.GONE);
      }

      // 显示底部广告区域或者隐藏
      String bottomAdModeFlag = FileUtil.getBottomAdMode(getActivity());
      if (bottomAdModeFlag != null && bottomAdModeFlag.equals("open")) {
        bottomAdSelectLayout.setVisibility(View.VISIBLE);
        loadAdFlag |= 2;
      } else {
        bottomAdSelectLayout.setVisibility(View.GONE);
      }

      // 显示屏保区域或者隐藏
      String screenSaverModeFlag = FileUtil.getScreenSaverAdMode(getActivity());
      if (screenSaverModeFlag != null && screenSaverModeFlag.equals("open")) {
        saverAdSelectLayout.setVisibility(View.VISIBLE);
        loadAdFlag |= 4;
      } else {
        saverAdSelectLayout.setVisibility(View.GONE);
      }
    } else {
      topAdSelectLayout.setVisibility(View.GONE);
      bottomAdSelectLayout.setVisibility(View.GONE);
      saverAdSelectLayout.setVisibility(View.GONE);
    }

    // With no visible area, no load message is sent, and the hidden RecyclerViews keep their
    // previous adapters.
    if (loadAdFlag != 0) {
      Message message = mHandler.obtainMessage();
      message.what = MSG_LOAD_LOCAL_AD_INFO;
      message.arg1 = loadAdFlag;
      mHandler.sendMessage(message);
    }
  }

  /**
   * Each set bit rebuilds one area. It lists the names of the regular files in that area's
   * directory, then installs a new vertical layout manager and a new adapter built with width / 6
   * * 5 and height / 23. For example, flag 5 rebuilds top and saver.
   */
  private void loadLocalAdInfoOperation(int loadFlag) {
    if (loadFlag == 0) {
      return;
    }
    if ((loadFlag & 1) == 1) {
      // The same directory that import copies into and deleteSelectFile removes from.
      String dirPath = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "topAd";
      File[] tempList = null;
      File file= new File(dirPath);
      // Cleared before listing, so a directory that has disappeared leaves null instead of old
      // names.
      selectTopAdPlayList = null;
      if (file.exists()) {
        if (file.isDirectory()) {
          // File.listFiles returns null on an I/O error; the check below handles that case
          // together with an empty array.
          tempList = file.listFiles();
        }
      } else {//不存在
        tempList = null;
      }
      if (tempList != null && tempList.length > 0) {
        selectTopAdPlayList = new ArrayList<>();
        for (int i = 0; i < tempList.length; i++) {
          // Subdirectories are skipped. File.listFiles guarantees no order, so the starting row
          // order is whatever the file system returns.
          if (tempList[i] != null && !tempList[i].isDirectory()) {
            selectTopAdPlayList.add(tempList[i].getName());
          }
        }
      }
      /* 初始化RecyclerView */
      topAdSelectView.removeAllViews();

      LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      topAdSelectView.setLayoutManager(mLayoutManager);
      topAdAdapter = new SelectLocalAdAdapter(getActivity(), width / 6 * 5, height / 23, selectTopAdPlayList);
      topAdSelectView.setAdapter(topAdAdapter);
      topAdAdapter.setOnItemClickerListener(new SelectLocalAdAdapter.OnItemClickerListener() {
        @Override
        public void onAddClick(View v, int position) {
          logger.info("local top ad set - load ad click.");
          // When ClickFilter.filter() returns true, the click is dropped and no import starts.
          if (ClickFilter.filter()) {
            return;
          }
          if (mHandler == null) {
            return;
          }
          Message message = mHandler.obtainMessage();
          message.what = MSG_IMPORT_AD_ACTION;
          // arg1 is the area bit, which importLocalAdOperation maps to the USB source folder and
          // the local target folder.
          message.arg1 = 1;
          mHandler.sendMessage(message);
        }

        @Override
        public void onUpClick(View v, int position) {
          logger.info("local top ad set - ad up click.");
          // Moving a row changes only the adapter's order; nothing on disk is written here.
          topAdAdapter.upMoveMenu(position);
        }

        @Override
        public void onDownClick(View v, int position) {
          logger.info("local top ad set - ad down click.");
          topAdAdapter.downMoveMenu(position);
        }

        @Override
        public void onDeleteClick(View v, int position) {
          logger.info("local top ad set - ad delete click.");
          // The file is deleted on disk first, using the name at this position in the listed
          // names, and then the row is removed from the adapter.
          deleteSelectFile(1, selectTopAdPlayList.get(position));
          topAdAdapter.removeMenu(position);
        }
      });
    }
    // The bottom area repeats the top area's steps with the bottomAd directory and bit 2.
    if ((loadFlag & 2) == 2) {
      String dirPath = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "bottomAd";
      File[] tempList = null;
      File file= new File(dirPath);
      selectBottomAdPlayList = null;
      if (file.exists()) {
        if (file.isDirectory()) {
          tempList = file.listFiles();
        }
      } else {//不存在
        tempList = null;
      }
      if (tempList != null && tempList.length > 0) {
        selectBottomAdPlayList = new ArrayList<>();
        for (int i = 0; i < tempList.length; i++) {
          if (tempList[i] != null && !tempList[i].isDirectory()) {
            selectBottomAdPlayList.add(tempList[i].getName());
          }
        }
      }
      /* 初始化RecyclerView */
      bottomAdSelectView.removeAllViews();

      LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      bottomAdSelectView.setLayoutManager(mLayoutManager);
      bottomAdAdapter = new SelectLocalAdAdapter(getActivity(), width / 6 * 5, height / 23, selectBottomAdPlayList);
      bottomAdSelectView.setAdapter(bottomAdAdapter);
      bottomAdAdapter.setOnItemClickerListener(new SelectLocalAdAdapter.OnItemClickerListener() {
        @Override
        public void onAddClick(View v, int position) {
          logger.info("local bottom ad set - load ad click.");
          if (ClickFilter.filter()) {
            return;
          }
          if (mHandler == null) {
            return;
          }
          Message message = mHandler.obtainMessage();
          message.what = MSG_IMPORT_AD_ACTION;
          // Bit 2 selects the bottom USB folder and the bottomAd target.
          message.arg1 = 2;
          mHandler.sendMessage(message);
        }

        @Override
        public void onUpClick(View v, int position) {
          logger.info("local bottom ad set - ad up click.");
          bottomAdAdapter.upMoveMenu(position);
        }

        @Override
        public void onDownClick(View v, int position) {
          logger.info("local bottom ad set - ad down click.");
          bottomAdAdapter.downMoveMenu(position);
        }

        @Override
        public void onDeleteClick(View v, int position) {
          logger.info("local bottom ad set - ad delete click.");
          // Bit 2 makes deleteSelectFile resolve the name inside bottomAd.
          deleteSelectFile(2, selectBottomAdPlayList.get(position));
          bottomAdAdapter.removeMenu(position);
        }
      });
    }
    // The screen saver area repeats the same steps with the saverAd directory and bit 4.
    if ((loadFlag & 4) == 4) {
      String dirPath = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "saverAd";
      File[] tempList = null;
      File file= new File(dirPath);
      selectSaverAdPlayList = null;
      if (file.exists()) {
        if (file.isDirectory()) {
          tempList = file.listFiles();
        }
      } else {//不存在
        tempList = null;
      }
      if (tempList != null && tempList.length > 0) {
        selectSaverAdPlayList = new ArrayList<>();
        for (int i = 0; i < tempList.length; i++) {
          if (tempList[i] != null && !tempList[i].isDirectory()) {
            selectSaverAdPlayList.add(tempList[i].getName());
          }
        }
      }
      /* 初始化RecyclerView */
      saverAdSelectView.removeAllViews();

      LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      saverAdSelectView.setLayoutManager(mLayoutManager);
      saverAdAdapter = new SelectLocalAdAdapter(getActivity(), width / 6 * 5, height / 23, selectSaverAdPlayList);
      saverAdSelectView.setAdapter(saverAdAdapter);
      saverAdAdapter.setOnItemClickerListener(new SelectLocalAdAdapter.OnItemClickerListener() {
        @Override
        public void onAddClick(View v, int position) {
          logger.info("local saver ad set - load ad click.");
          if (ClickFilter.filter()) {
            return;
          }
          if (mHandler == null) {
            return;
          }
          Message message = mHandler.obtainMessage();
          message.what = MSG_IMPORT_AD_ACTION;
          // Bit 4 selects the screen saver USB folder and the saverAd target.
          message.arg1 = 4;
          mHandler.sendMessage(message);
        }

        @Override
        public void onUpClick(View v, int position) {
          logger.info("local saver ad set - ad up click.");
          saverAdAdapter.upMoveMenu(position);
        }

        @Override
        public void onDownClick(View v, int position) {
          logger.info("local saver ad set - ad down click.");
          saverAdAdapter.downMoveMenu(position);
        }

        @Override
        public void onDeleteClick(View v, int position) {
          logger.info("local saver ad set - ad delete click.");
          // Bit 4 makes deleteSelectFile resolve the name inside saverAd.
          deleteSelectFile(4, selectSaverAdPlayList.get(position));
          saverAdAdapter.removeMenu(position);
        }
      });
    }
  }

  /**
   * Runs on the UI thread from the handler. With no USB path it shows a toast and starts no
   * thread; otherwise a worker thread measures the source folder, reports through
   * MSG_IMPORT_ACTION_HINT and copies the files.
   */
  private void importLocalAdOperation(int importFlag) {
    final String usbPath = USBDiskUtil.getUSBPath(getActivity());
    if (usbPath == null || usbPath.isEmpty()) {
      showToastDialog(getActivity(), getString(R.string.no_usb_path));
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        // A flag other than 1, 2 or 4 leaves the path empty and the file null, so the size stays 0
        // and the result is hint 1, no file.
        String folderPath = "";
        if (importFlag == 1) {
          folderPath = usbPath + File.separator + "Local_Top_Ad";
        } else if (importFlag == 2) {
          folderPath = usbPath + File.separator + "Local_Bottom_Ad";
        } else if (importFlag == 4) {
          folderPath = usbPath + File.separator + "Local_Screen_Saver_Ad";
        }
        File file = null;
        if (!folderPath.isEmpty()) {
          file = new File(folderPath);
        }
        long fileSizes = 0;
        if (file != null) {
          fileSizes = FileUtil.getDirSize(file);
        }
        // 1 无文件，2 超过容量上限（400MB），3 可导入
        int fileSizeFlag = 3;
        if (fileSizes <= 0) {
          fileSizeFlag = 1;
        } else if (fileSizes > 419430400L) {
          fileSizeFlag = 2;
        }
        // The hint is sent for every outcome; code 3 opens the progress dialog on the UI thread
        // while the copy runs here.
        if (mHandler != null) {
          Message message = mHandler.obtainMessage();
          message.what = MSG_IMPORT_ACTION_HINT;
          message.arg1 = fileSizeFlag;
          mHandler.sendMessage(message);
        }
        // The import replaces rather than merges: the target directory is deleted recursively
        // before the USB folder is copied in.
        if (fileSizeFlag == 3) {
          String desFile = "";
          if (importFlag == 1) {
            desFile = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "topAd";
          } else if (importFlag == 2) {
            desFile = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "bottomAd";
          } else if (importFlag == 4) {
            desFile = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "saverAd";
          }
          if (!desFile.isEmpty()) {
            FileUtil.delFile(new File(desFile), true);
            FileUtil.copyFolder(folderPath, desFile);
          }
          // Both messages go to the same queue in order, so the dialog switches to "finished"
          // before the area reloads. importFlag is reused as the load bit, because the two share
          // the values 1, 2 and 4.
          if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_IMPORT_ACTION_HINT;
            message.arg1 = 4;
            mHandler.sendMessage(message);

            Message loadMessage = mHandler.obtainMessage();
            loadMessage.what = MSG_LOAD_LOCAL_AD_INFO;
            loadMessage.arg1 = importFlag;
            mHandler.sendMessage(loadMessage);
          }
        }
        // The worker interrupts itself just before run returns, which ends the thread.
        Thread.currentThread().interrupt();
      }
    }).start();
  }

  /**
   * Deletes one named file from an area's directory; a null or empty name returns before any path
   * is built.
   */
  private void deleteSelectFile(int deleteFlag, String selectFileName) {
    if (selectFileName == null || selectFileName.isEmpty()) {
      return;
    }
    String deleteFilePath = "";
    if (deleteFlag == 1) {
      deleteFilePath = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "topAd";
    } else if (deleteFlag == 2) {
      deleteFilePath = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "bottomAd";
    } else if (deleteFlag == 4) {
      deleteFilePath = FileUtil.LOCAL_AD_FILE_DIR_PATH + File.separator + "saverAd";
    }
    // The name is appended after the area directory, giving the same path that
    // loadLocalAdInfoOperation listed it from.
    deleteFilePath += File.separator + selectFileName;
    FileUtil.delFile(new File(deleteFilePath), true);
  }

  /**
   * Handles the import result codes: 1 and 2 show toasts, 3 opens the progress dialog, and 4 turns
   * it into the finished state. A null context, from a detached fragment, skips everything.
   */
  private void showImportAdActionHintInfo(Context context, int showFlag) {
    if (context == null) {
      return;
    }
    if (showFlag == 1) {
      showToastDialog(context, getString(R.string.no_import_file));
    } else if (showFlag == 2) {
      // 导入文件超过最大容量限制
      showToastDialog(context, getString(R.string.capacity_reaches_max_limit));
    } else if (showFlag == 3) {
      // The progress dialog is created only when the slot is free; if another dialog holds
      // aDialog, nothing new opens.
      if (aDialog == null) {
        aDialog = new AwesomeDialog(context, 5);
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.setTitleText(getString(R.string.importing));
        aDialog.show();
      }
    } else if (showFlag == 4) {
      // Code 4 acts only on a dialog that is still showing. It installs a dismiss listener that
      // frees the slot and a confirm button that closes the dialog, then schedules dialogRunnable
      // to close it after 4000 ms.
      if (aDialog != null) {
        if (aDialog.isShowing()) {
          aDialog.changeAlertType(2);
          aDialog.setCanceledOnTouchOutside(false);
          aDialog.setTitleText(getString(R.string.import_finish));
          aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              aDialog = null;
            }
          });
          aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
            @Override
            public void onClick(AwesomeDialog awesomeDialog) {
              aDialog.dismiss();
            }
          });
          if (mHandler != null) {
            mHandler.postDelayed(dialogRunnable, 4000);
          }
        }
      }
    }
  }

  /**
   * Asks for confirmation before saving: confirm runs saveLocalAdConfig, cancel closes, and any
   * dismissal frees the slot. It returns early when the fragment has no activity.
   */
  private void showSaveDialog() {
    if (getActivity() == null) {
      return;
    }
    if (aDialog == null) {
      aDialog = new AwesomeDialog(getActivity(), 3);
      aDialog.setCanceledOnTouchOutside(false);
      aDialog.setTitleText(getString(R.string.save_config_hint));
      aDialog.setCancelText(getString(R.string.cancel));
      aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
        @Override
        public void onClick(AwesomeDialog awesomeDialog) {
          saveLocalAdConfig(getActivity());
        }
      });
      aDialog.setCancelClickListener(new AwesomeDialog.OnAwesomeClickListener() {
        @Override
        public void onClick(AwesomeDialog awesomeDialog) {
          aDialog.dismiss();
        }
      });
      aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          aDialog = null;
        }
      });
      aDialog.show();
    }
  }

  /**
   * Persists the current mode first, then reuses the open confirmation dialog to show the result.
   */
  private void saveLocalAdConfig(Context context) {
    // 保存本地广告集设置
    FileUtil.saveLocalAdSetModeValue(context, curSelectLocalAdSetMode);
    if (aDialog != null) {
      if (aDialog.isShowing()) {
        aDialog.changeAlertType(2);
        aDialog.setTitleText(getString(R.string.save_all_info_hint));
        aDialog.setCancelable(false);
        aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
          @Override
          public void onClick(AwesomeDialog awesomeDialog) {
            aDialog.dismiss();
          }
        });
        // Dismissing by hand also removes the pending dialogRunnable, so the timer cannot fire on
        // a dialog that is already gone.
        aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            mHandler.removeCallbacks(dialogRunnable);
            aDialog = null;
          }
        });
      }
    }
    // Any earlier timer is removed before a new one is posted, so only one 4000 ms close is
    // pending at a time.
    mHandler.removeCallbacks(dialogRunnable);
    mHandler.postDelayed(dialogRunnable, 4000);
  }

  /**
   * Only one toast shows at a time; while it is shown, later messages are dropped. Its dismiss
   * listener clears the field so the next message can appear.
   */
  private void showToastDialog(Context context, String info) {
    if (tDialog == null) {
      tDialog = new ToastDialog(context,R.style.CardDialogTransparent, info);
      tDialog.show();
      tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          dismissToastDialog();
        }
      });
    }
  }

  /**
   * The field is cleared even when the dialog has already closed, so showToastDialog can create a
   * new one.
   */
  private void dismissToastDialog() {
    if (tDialog != null) {
      if (tDialog.isShowing()) {
        tDialog.dismiss();
      }
      tDialog = null;
    }
  }

  @Override
  public void onClick(View view) {
    int clickId = view.getId();
    switch (clickId) {
      case R.id.local_ad_set_back_layout:
        mActivity.resolveBackEvent();
        break;
      case R.id.local_ad_set_apply:
        // A save request is queued only when ClickFilter.filterFast() returns false; the dialog
        // then opens from the handler.
        if (!ClickFilter.filterFast()) {
          mHandler.sendEmptyMessage(MSG_SAVE_ACTION);
        }
        break;
    }
  }

  /**
   * An inner, non-static class so it can call the fragment's private methods; it handles each
   * message on the looper it was created on, which is the main looper from onViewCreated.
   */
  class MyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_AD_MODE_CHANGE:
          showCurAdModeParam(msg.arg1);
          break;
        case MSG_LOAD_LOCAL_AD_INFO:
          loadLocalAdInfoOperation(msg.arg1);
          break;
        case MSG_IMPORT_AD_ACTION:
          importLocalAdOperation(msg.arg1);
          break;
        case MSG_IMPORT_ACTION_HINT:
          showImportAdActionHintInfo(getActivity(), msg.arg1);
          break;
        case MSG_SAVE_ACTION:
          showSaveDialog();
          break;
      }
    }
  }

}
