/*
 * Robolectric tests that run three custom views, AwesomeDialog, ToastDialog and NiceSpinner, on a
 * real activity and check what they show, which listeners they call and how they close. Each test
 * builds its view on the activity made in setUp and acts on it with performClick. Where a view
 * closes or reacts through posted work, the test runs the main looper with idle or idleFor before
 * it asserts. The AwesomeDialog test pairs each type number with the frame that type must show,
 * and the NiceSpinner test reaches its popup list through the application shadow.
 */
package com.nordatro.baixue.touch_bluesky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fresh, fully set-up activity that hosts every dialog and the spinner; setUp builds a new
     * one before each test.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Reads the text of a TextView in the dialog by id; it works only after show() has inflated
     * the dialog's layout, which every caller here does first.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void awesomeDialogOfEachTypeShowsItsTextsAndCallsItsListeners() {
        // Parallel arrays: the type at index i must make the frame at index i visible, e.g. type 3
        // shows warning_frame and type 5 shows progress_dialog. No other type numbers are
        // exercised.
        int[] types = {1, 2, 3, 5};
        int[] frames = {R.id.error_frame, R.id.success_frame, R.id.warning_frame, R.id.progress_dialog};
        for (int i = 0; i < types.length; i++) {
            List<String> clicks = new ArrayList<>();
            AwesomeDialog dialog = new AwesomeDialog(activity, types[i]);
            dialog.setTitleText("Title " + i);
            dialog.setContentText("Content " + i);
            dialog.setCancelText("No");
            dialog.setConfirmClickListener(d -> clicks.add("confirm"));
            dialog.setCancelClickListener(d -> clicks.add("cancel"));
            dialog.show();

            assertEquals(types[i], dialog.getAlerType());
            assertEquals("Title " + i, text(dialog, R.id.title_text));
            assertEquals("Content " + i, text(dialog, R.id.content_text));
            assertEquals("No", text(dialog, R.id.cancel_button));
            assertEquals(View.VISIBLE, dialog.findViewById(frames[i]).getVisibility());
            // Cancel is clicked before confirm, which fixes the order of the expected list:
            // [cancel, confirm] for types 1 to 3, and only [cancel] for type 5.
            dialog.findViewById(R.id.cancel_button).performClick();
            if (types[i] == 5) {
                // The progress type has no confirm button.
                assertEquals(View.GONE, dialog.findViewById(R.id.confirm_button).getVisibility());
                assertEquals(Arrays.asList("cancel"), clicks);
            } else {
                dialog.findViewById(R.id.confirm_button).performClick();
                assertEquals(Arrays.asList("cancel", "confirm"), clicks);
            }
            // With both listeners set, neither click closes the dialog, so it is dismissed by hand
            // before the next type is built.
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
    }

    @Test
    public void awesomeDialogChangesTypeAndClosesFromAButtonWithoutListener() {
        AwesomeDialog dialog = new AwesomeDialog(activity, 5);
        dialog.setTitleText("Saving");
        dialog.show();
        // Type and title are changed on the dialog that is already showing, so the asserts check
        // that these setters update the live views.
        dialog.changeAlertType(2);
        dialog.setTitleText("Saved");
        dialog.showContentText(false);

        assertEquals(2, dialog.getAlerType());
        assertEquals("Saved", text(dialog, R.id.title_text));
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_dialog).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.success_frame).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.content_text).getVisibility());
        dialog.findViewById(R.id.confirm_button).performClick();
        // No confirm listener was set, so the click alone closes the dialog; the close is not
        // immediate, so a second of looper time passes before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastDialogShowsItsTextAndClosesOnClickOrByItself() {
        boolean[] dismissed = {false};
        ToastDialog clicked = new ToastDialog(activity, R.style.CardDialogTransparent, "No goods");
        clicked.show();
        // The listener is attached after show() and still sees the dismiss that the tap causes.
        clicked.setOnDismissListener(d -> dismissed[0] = true);
        assertEquals("No goods", text(clicked, R.id.toast_hint));
        clicked.findViewById(R.id.toast_hint).performClick();
        // Runs any work the click posted before the flag and isShowing are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertFalse(clicked.isShowing());

        ToastDialog waited = new ToastDialog(activity, R.style.CardDialogTransparent, "Busy");
        waited.show();
        assertTrue(waited.isShowing());
        // No tap this time: three seconds of looper time are enough for the dialog to close on its
        // own timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(waited.isShowing());
    }

    @Test
    public void niceSpinnerReportsTheItemPicked() {
        NiceSpinner spinner = new NiceSpinner(activity);
        activity.setContentView(spinner);
        // Idling after setContentView lets the spinner attach before data and clicks reach it.
        shadowOf(Looper.getMainLooper()).idle();
        int[] picked = {-1};
        spinner.attachDataSource(Arrays.asList("a", "b", "c"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Setting the selection in code shows the data at index 1 but does not call the listener,
        // so picked keeps its -1 sentinel.
        spinner.setSelectedIndex(1);
        assertEquals("b", spinner.getText().toString());
        assertEquals(-1, picked[0]);

        spinner.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // The list leaves out the shown "b", so its second row is "c", index 2 of the data.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("c", list.getAdapter().getItem(1));
        // Clicks row 1 with a null view and id 1. The spinner maps that row back to data index 2,
        // passes 2 to the listener and closes the popup.
        list.performItemClick(null, 1, 1);

        assertEquals(2, picked[0]);
        assertEquals("c", spinner.getText().toString());
        assertFalse(popup.isShowing());
    }
}
