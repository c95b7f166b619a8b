/*
 * Shows a modal list of file names as radio buttons, sized from the width and height given to the
 * constructor, and reports the user's choice through OnSelectedDataListener. onCreate inflates the
 * layout, clears the selection, sizes the window and then builds and sizes the views. Checking a
 * button stores the matching name. Confirm passes that name to the listener, cancel passes an
 * empty string, and both dismiss the dialog. The file list and dimensions are set only by the
 * five-argument constructor; the other constructors leave them unset.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * 自定义dialog 可以自己实现所需功能
 *
 */
@SuppressLint("NonConstantResourceId")
public class UnzipFileSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and reassigned each time a dialog runs onCreate.
     */
    private static Logger logger;

    /**
     * Base size in pixels. The window is made 20 pixels larger each way, and every child size and
     * text size is a fraction of these two values.
     */
    private int width;
    private int height;

    private Context mContext;

    private TextView title;
    private RadioGroup unzipView;
    private TextView determine;
    private TextView cancel;

    /**
     * Name reported on confirm. It stays empty until a radio button is checked, so confirming
     * without a choice reports "" just as cancel does.
     */
    private String selectedUnzipName = "";

    // 解压文件名单
    private List<String> unZipNameList;

    public interface OnSelectedDataListener {
        void onSelected(String fileName);
    }

    private OnSelectedDataListener listener;

    public UnzipFileSelectDialog(Context context) {
        super(context);
    }

    /**
     * A null or empty list leaves the fresh empty list in place, so no buttons are added. A
     * non-empty list is kept by reference, not copied.
     */
    public UnzipFileSelectDialog(@NonNull Context context, int themeResId, int width, int height, List<String> unzipNameList) {
        super(context, themeResId);
        mContext = context;
        this.width = width;
        this.height = height;
        unZipNameList = new ArrayList<>();
        if (unzipNameList != null && unzipNameList.size() > 0) {
            unZipNameList = unzipNameList;
        }
    }

    protected UnzipFileSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnSelectedDataListener(OnSelectedDataListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unzip_select_dialog_layout);

        logger = LogBackUtil.getNormalLogger();

        // Cleared before the views are built, so a confirm before any check reports an empty name.
        selectedUnzipName = "";

        initDialogSize();

        initDialogView();
    }

    private void initDialogSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // For example, width 600 and height 400 give a 620 by 420 window.
        lp.width = width + 20;
        lp.height = height + 20;

        getWindow().setAttributes(lp);
    }

    private void initDialogView() {
        title = findViewById(R.id.unzip_select_title);
        determine = findViewById(R.id.unzip_select_determine);
        determine.setOnClickListener(this);
        cancel = findViewById(R.id.unzip_select_cancel);
        cancel.setOnClickListener(this);
        unzipView = findViewById(R.id.unzip_select_content);

        // Buttons are added first; the group's own size is adjusted at the end of this method.
        addRadioGroupItemView(unzipView);

        RelativeLayout.LayoutParams alLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
        alLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // With height 400 the title is 50 px tall with text size 400/15 ≈ 26.7, and width 600
        // gives it a 50 px left padding.
        alLp.height = height / 8;

        title.setLayoutParams(alLp);
        title.setPadding(width / 12, 0, 0, 0);
        title.setText(mContext.getString(R.string.select_unzip_file_title));
        title.setTextSize(height / 15f);

        LinearLayout.LayoutParams dLp = (LinearLayout.LayoutParams) determine.getLayoutParams();
        // With width 600 and height 400 each button is 200 by 40 with text size about 17.4.
        // Confirm gets a right margin and cancel a left margin of width/15, here 40.
        dLp.width = width / 3;
        dLp.height = height / 10;
        dLp.setMargins(0, 0, width / 15, 0);

        determine.setLayoutParams(dLp);
        determine.setTextSize(height / 23f);

        LinearLayout.LayoutParams cLp = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        cLp.width = width / 3;
        cLp.height = height / 10;
        cLp.setMargins(width / 15, 0, 0, 0);

        cancel.setLayoutParams(cLp);
        cancel.setTextSize(height / 23f);

        LinearLayout.LayoutParams rLp = (LinearLayout.LayoutParams) unzipView.getLayoutParams();
        // Integer division happens first: width 603 gives 603/5 = 120, times 4 = 480, slightly
        // under four fifths.
        rLp.width = width / 5 * 4;
        rLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rLp.setMargins(10, 10, 10, 10);
        unzipView.setLayoutParams(rLp);
    }

    /**
     * Returns without adding anything when the group is missing or the list is empty, and then no
     * change listener is set either.
     */
    private void addRadioGroupItemView(RadioGroup group) {
        if (null == group) {
            return;
        }

        if (null == unZipNameList || 0 == unZipNameList.size()) {
            return;
        }

        for (int i = 0; i < unZipNameList.size(); i++) {
            RadioButton button = new RadioButton(mContext);

            button.setTextSize(height / 15f);
            button.setText(unZipNameList.get(i));
            button.setPadding(0, 15, 0, 15);
            button.setGravity(Gravity.CENTER);
            // The view id equals the list index, which lets the change listener look up the name
            // with checkedId directly.
            button.setId(i);

            group.addView(button);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                logger.info("UnzipGroup checkedId = " + checkedId);
                // A later check replaces the earlier name, so only the last checked button counts.
                selectedUnzipName = unZipNameList.get(checkedId);
            }
        });
    }

    /**
     * Clicks on other views are ignored. Both buttons notify the listener, if one is set, before
     * dismissing, and the empty string is what tells cancel apart from a confirm.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.unzip_select_determine) {
            if (null != listener) {
                listener.onSelected(selectedUnzipName);
            }

            dismiss();
        } else if (viewId == R.id.unzip_select_cancel) {
            if (null != listener) {
                listener.onSelected("");
            }

            dismiss();
        }
    }
}
