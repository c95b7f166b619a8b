/*
 * Runs the app from a fresh launch the way a person at the machine would, printing each screen it
 * reaches. After BackendServer starts, the run launches through TestSupport, answers the machine
 * number dialog if it appears, and waits for MainActivity with the machine connected. It then has
 * the server send sync_stock and waits for the goods. Every wait goes through shown, so each poll
 * prints a changed screen before its condition is tested. The later waits are not asserted, so a
 * stage that times out still lets the run finish.
 */
package com.nordatro.baixue.touch_bluesky;

import android.app.Dialog;
import android.widget.EditText;

import com.nordatro.baixue.touch_bluesky.view.MachineNumSettingDialog;
import com.nordatro.stubserver.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's start command (mvn -B -ntp test -Dtest=AppRun): starts the app from the launcher on a
 * fresh machine against the backend stand-in and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private static final String MACHINE_NUM = "VM2026000001";

    private final TestSupport app = new TestSupport();
    /**
     * The last description printed. It starts empty, so the first poll always prints.
     */
    private String last = "";

    @Test
    public void run() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            app.launch();
            // A machine whose number is already saved shows no dialog, so this wait runs out and
            // the typing is skipped.
            if (app.runUntil(shown(() -> TestSupport.dialog() instanceof MachineNumSettingDialog), 30)) {
                System.out.println("SCREEN typed machine number " + MACHINE_NUM + ", tapped confirm");
                Dialog dialog = TestSupport.dialog();
                ((EditText) dialog.findViewById(R.id.machineNum_input_edit)).setText(MACHINE_NUM);
                dialog.findViewById(R.id.confirm_machineNum).performClick();
            }
            app.runUntil(shown(() -> app.screen() instanceof MainActivity && server.getConnectedMachines().contains(MACHINE_NUM)), 90);
            // sendCommand returns how many connected machines the command reached.
            System.out.println("SCREEN backend sends sync_stock to " + server.sendCommand("sync_stock", "run", "") + " machine(s)");
            app.runUntil(shown(() -> app.visibleTexts().containsAll(List.of("Cola", "Water", "Chips"))), 20);
        } finally {
            // The app shuts down before the server stops, even when a wait throws.
            app.shutdown();
            server.stop();
        }
    }

    /** The condition, printing what is on screen whenever it changes. */
    private BooleanSupplier shown(BooleanSupplier condition) {
        return () -> {
            String now = app.describe();
            if (!now.equals(last)) {
                System.out.println("SCREEN " + now);
                last = now;
            }
            return condition.getAsBoolean();
        };
    }
}
