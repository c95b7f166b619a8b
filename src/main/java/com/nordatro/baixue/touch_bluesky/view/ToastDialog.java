/*
 * Shows a text in a dialog that closes itself: onStart posts a delayed dismiss on the main looper,
 * a tap on the text or outside closes it sooner, and onStop removes the pending dismiss so it
 * cannot fire later.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;

/**
 * 提示弹窗
 * <p>
 * Shows one line of text like a toast: it closes by itself SHOW_TIME ms after it is shown, or at
 * once when the text or the outside is touched.
 */
public class ToastDialog extends Dialog {

    private static final long SHOW_TIME = 2000;

    private final String text;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard keeps a late run from dismissing a dialog already closed another way.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ToastDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_dialog_layout);
        setCanceledOnTouchOutside(true);
        TextView hint = findViewById(R.id.toast_hint);
        hint.setText(text);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every start, so each show gets a full 2000 ms from that moment.
        mHandler.postDelayed(dismissRunnable, SHOW_TIME);
    }

    @Override
    protected void onStop() {
        // Without this, a dialog closed by a tap and shown again could be cut short by the old
        // timer.
        mHandler.removeCallbacks(dismissRunnable);
        super.onStop();
    }
}
