/*
 * A themed dialog with one layout that switches between plain, error, success, warning and
 * progress looks. Setters store their value in a field and update the view only once onCreate has
 * built it. onCreate replays every stored value, so texts, visibility and type can be set before
 * show(). changeAlertType resets all frames through restore, shows the frame for the new type and
 * plays its animation. Closing with a button runs the out animation and dismisses only when that
 * animation ends.
 */
package com.nordatro.baixue.touch_bluesky.awesomedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;

/**
 * 提示弹窗：错误、成功、确认(警告)、进度
 * <p>
 * Texts and listeners may be set before show(); they are applied when the layout is created.
 * A button without a listener closes the dialog. The progress type hides the confirm button
 * and spins the wheel until the type changes.
 */
public class AwesomeDialog extends Dialog implements View.OnClickListener {

    /**
     * Type codes taken by the constructor and by changeAlertType. Any other value falls to the
     * default case and shows no icon frame.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private View mErrorFrame;
    private View mErrorX;
    private View mSuccessFrame;
    private View mSuccessTick;
    private View mWarningFrame;
    private View mProgressFrame;
    private Button mConfirmButton;
    private Button mCancelButton;

    /**
     * Loaded once in the constructor and reused on every show and type change.
     */
    private final Animation mModalInAnim;
    private final Animation mModalOutAnim;
    private final Animation mErrorInAnim;
    private final Animation mErrorXInAnim;
    private final Animation mSuccessBowAnim;
    private final Animation mSuccessLayoutAnim;
    private final ProgressHelper mProgressHelper;

    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private boolean mShowContent;
    private boolean mShowCancel;
    /**
     * True from the start of the out animation until the dismissal runs. It keeps a second tap
     * from starting the animation again.
     */
    private boolean mCloseAnimating;
    private int mAlertType;

    private OnAwesomeClickListener mConfirmClickListener;
    private OnAwesomeClickListener mCancelClickListener;

    public interface OnAwesomeClickListener {
        void onClick(AwesomeDialog awesomeDialog);
    }

    public AwesomeDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public AwesomeDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;
        mProgressHelper = new ProgressHelper(context);
        mModalInAnim = AnimationUtils.loadAnimation(context, R.anim.modal_in);
        mModalOutAnim = AnimationUtils.loadAnimation(context, R.anim.modal_out);
        mErrorInAnim = AnimationUtils.loadAnimation(context, R.anim.error_frame_in);
        mErrorXInAnim = AnimationUtils.loadAnimation(context, R.anim.error_x_in);
        mSuccessBowAnim = AnimationUtils.loadAnimation(context, R.anim.success_bow_roate);
        mSuccessLayoutAnim = AnimationUtils.loadAnimation(context, R.anim.success_mask_layout);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden first, so the content does not flash back to full size between the end of
                // the animation and the dismissal.
                mDialogView.setVisibility(View.GONE);
                // Posted, so the dismissal runs after this animation callback has returned. The
                // flag is cleared before it, so a later show can close with the animation again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        mCloseAnimating = false;
                        AwesomeDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The content view is the one that gets animated in and out. It is non-null only after
        // onCreate, which is the test the setters and changeAlertType use.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = findViewById(R.id.title_text);
        mContentTextView = findViewById(R.id.content_text);
        mErrorFrame = findViewById(R.id.error_frame);
        mErrorX = findViewById(R.id.error_x);
        mSuccessFrame = findViewById(R.id.success_frame);
        mSuccessTick = findViewById(R.id.success_tick);
        mWarningFrame = findViewById(R.id.warning_frame);
        mProgressFrame = findViewById(R.id.progress_dialog);
        mProgressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Replays stored values. A non-null content or cancel text makes its view visible,
        // whatever the show flag was before. With null text, the stored show flag decides.
        setTitleText(mTitleText);
        setContentText(mContentText);
        showContentText(mShowContent);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        showCancelButton(mShowCancel);
        // fromCreate stops the icon animation here; onStart plays it when the dialog appears.
        changeAlertType(mAlertType, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
        // onStop stops the wheel, so a progress dialog that is shown again has to restart it here.
        if (mAlertType == PROGRESS_TYPE) {
            mProgressHelper.spin();
        }
        playAnimation();
    }

    @Override
    protected void onStop() {
        // Stopped on every hide, so a hidden dialog never keeps a spinning wheel.
        mProgressHelper.stopSpinning();
        super.onStop();
    }

    private void restore() {
        // Brings every type back to one base: no icon frame, confirm button visible, no running
        // animation and no spin. Each type then only adds what it needs.
        mErrorFrame.setVisibility(View.GONE);
        mSuccessFrame.setVisibility(View.GONE);
        mWarningFrame.setVisibility(View.GONE);
        mProgressFrame.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mErrorFrame.clearAnimation();
        mErrorX.clearAnimation();
        mSuccessFrame.clearAnimation();
        mSuccessTick.clearAnimation();
        mProgressHelper.stopSpinning();
    }

    private void playAnimation() {
        // Only error and success have entry animations. Warning, progress and plain types switch
        // without one.
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessFrame.startAnimation(mSuccessLayoutAnim);
            mSuccessTick.startAnimation(mSuccessBowAnim);
        }
    }

    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        // Before onCreate only the type is stored, and onCreate applies it later.
        if (mDialogView == null) {
            // 布局未创建，onCreate 时再应用
            return;
        }
        restore();
        switch (mAlertType) {
            case ERROR_TYPE:
                mErrorFrame.setVisibility(View.VISIBLE);
                break;
            case SUCCESS_TYPE:
                mSuccessFrame.setVisibility(View.VISIBLE);
                break;
            case WARNING_TYPE:
                mWarningFrame.setVisibility(View.VISIBLE);
                break;
            case PROGRESS_TYPE:
                mProgressFrame.setVisibility(View.VISIBLE);
                // A progress dialog has no confirm button. It closes through cancel, a listener or
                // a type change.
                mConfirmButton.setVisibility(View.GONE);
                mProgressHelper.spin();
                break;
            default:
                break;
        }
        if (!fromCreate) {
            playAnimation();
        }
    }

    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }

    public int getAlerType() {
        return mAlertType;
    }

    public void setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            // 空标题不占位置
            mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mTitleTextView.setText(text);
        }
    }

    public void setContentText(String text) {
        mContentText = text;
        // Null leaves the view untouched. Any other text, even "", also makes the content view
        // visible.
        if (mContentTextView != null && text != null) {
            showContentText(true);
            mContentTextView.setText(text);
        }
    }

    public void showContentText(boolean isShow) {
        mShowContent = isShow;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
        // Null keeps the button's current text, which before any call is the layout's default.
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
    }

    /**
     * A text shows the cancel button; null leaves the button as it is.
     */
    public void setCancelText(String text) {
        mCancelText = text;
        // Example: setCancelText("Back") before show() stores both the text and mShowCancel =
        // true, and onCreate then shows the button with that text.
        if (text != null) {
            showCancelButton(true);
            if (mCancelButton != null) {
                mCancelButton.setText(text);
            }
        }
    }

    public void showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setConfirmClickListener(OnAwesomeClickListener listener) {
        mConfirmClickListener = listener;
    }

    public void setCancelClickListener(OnAwesomeClickListener listener) {
        mCancelClickListener = listener;
    }

    private void dismissWithAnimation() {
        // Calls that come while the out animation runs are ignored, so the animation is never
        // restarted.
        if (mCloseAnimating) {
            return;
        }
        mCloseAnimating = true;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            // When a listener is set the dialog stays open, and the listener decides whether to
            // close it.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }
}
