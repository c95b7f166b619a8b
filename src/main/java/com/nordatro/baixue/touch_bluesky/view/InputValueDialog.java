/*
 * Fixed-size input dialog with a title, one text field and two buttons, whose margins, padding and
 * text sizes all scale from the width and height given to the constructor. The confirm button
 * passes the trimmed text and the caller's flag string to the registered listener and leaves
 * closing to that listener; the cancel button only dismisses. The public string constants are flag
 * values callers can pass as dialogFlag so one listener can tell which prompt answered, plus two
 * default values.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;

public class InputValueDialog extends Dialog implements View.OnClickListener {
    public static final String DEFAULT_PASSWORD = "1234";
    public static final String DEFAULT_INTO_ADVANCE_PASSWORD = "123123";
    public static final String PASSWORD_DIALOG_FLAG = "password";
    public static final String MACHINE_NUM_DIALOG_FLAG = "machine_num";
    public static final String EXIT_DIALOG_FLAG = "exit";
    public static final String INTO_ADVANCE_SET = "into_advance";
    public static final String INTO_MANAGER_MODE = "manager_mode";
    public static final String CHANGE_SERIAL_NAME = "change_serial";

    /**
     * Receives the clicked view, the trimmed input and the flag given at construction.
     */
    public interface OnDialogButtonClickerListener{
        public void onButtonClick(View v, String value, String dialogFlag);
    }

    private Context mContext;
    private TextView titleView;
    private TextView agree;
    private TextView disagree;
    private EditText content;

    private String title;
    private String hint;
    /**
     * Returned unchanged in onButtonClick so the caller can tell which prompt answered.
     */
    private String flag;

    private int width;
    private int height;

    private OnDialogButtonClickerListener listener;

    /**
     * Replaces any earlier listener; with none set, the confirm button does nothing.
     */
    public void SetOnDialogButtonClickerListener(OnDialogButtonClickerListener listener)
    {
        this.listener=listener;
    }

    /**
     * Build the dialog with the seven-argument constructor before showing it, because
     * initDialogSize reads mContext, which the shorter constructors leave null.
     */
    public InputValueDialog(Context context) {
        super(context);
    }

    public InputValueDialog(Context context, int themeResId, int width,int height,String title,String hint,String dialogFlag) {
        super(context, themeResId);
        this.mContext = context;
        this.width = width;
        this.height = height;

        this.title = title;
        this.hint = hint;
        this.flag = dialogFlag;
    }

    protected InputValueDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog_layout);
        // Touches outside the window do not close the dialog, so input ends through the buttons or
        // the back key.
        setCanceledOnTouchOutside(false);

        initDialogSize();
        initView();
        initViewSize();
    }

    private void initDialogSize(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        mContext.getResources().getDisplayMetrics();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    private void initView(){
        titleView = findViewById(R.id.input_title);
        agree = findViewById(R.id.input_agree);
        disagree = findViewById(R.id.input_disagree);
        content = findViewById(R.id.input_value);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    private void initViewSize(){
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)titleView.getLayoutParams();
        titleParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Margins and text size scale with the dialog: width 600 and height 400 give a 20 px left
        // margin, a 20 px top margin and 40 sp title text.
        titleParams.setMargins(width/30, height/20, 0, 0);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(width/15);
        titleView.setPadding(20,0,0,0);
        titleView.setText(title);

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)content.getLayoutParams();
        // -1 is MATCH_PARENT, so the field spans the dialog minus width/30 on each side.
        contentParams.width = -1;
        contentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentParams.setMargins(width/30, 0, width/30, 0);
        content.setLayoutParams(contentParams);
        content.setPadding(20,0,0,0);
        content.setTextSize(width/14);
        content.setHint(hint);

        RelativeLayout.LayoutParams agreeParams = (RelativeLayout.LayoutParams)agree.getLayoutParams();
        agreeParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        agreeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Both buttons share these sizes: width 600 and height 400 give 15 px side margins, a 20
        // px bottom margin, 10 x 6 px padding and 37 sp text.
        agreeParams.setMargins(width/40, 0, width/40, height/20);
        agree.setLayoutParams(agreeParams);
        agree.setPadding(width/60,height/60,width/60,height/60);
        agree.setTextSize(width/16);

        RelativeLayout.LayoutParams disagreeParams = (RelativeLayout.LayoutParams)disagree.getLayoutParams();
        disagreeParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        disagreeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        disagreeParams.setMargins(width/40, 0, width/40, height/20);
        disagree.setLayoutParams(disagreeParams);
        disagree.setPadding(width/60,height/60,width/60,height/60);
        disagree.setTextSize(width/16);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.input_agree:
                if(listener!=null){
                    // Input is trimmed, so text made only of spaces arrives as an empty string;
                    // the dialog stays open after the call.
                    listener.onButtonClick(v, content.getText().toString().trim(), flag);
                }
                break;
            case R.id.input_disagree:
                // Cancel closes the dialog without calling the listener.
                dismiss();
                break;
        }
    }
}
