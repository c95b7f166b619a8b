/*
 * Tests the launch path under Robolectric against a BackendServer started before each test. setUp
 * deletes the saved machine number file so every test starts without one, and tests that need a
 * number save it before launching. Each test polls with TestSupport.runUntil and runUntilScreen
 * while the app talks to the server, then asserts on the requests the server recorded. tearDown
 * shuts the app down before stopping whichever server the test left in the field.
 */
package com.nordatro.baixue.touch_bluesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.nordatro.baixue.touch_bluesky.activity.AutoStartActivity;
import com.nordatro.baixue.touch_bluesky.activity.LoadActivity;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.view.MachineNumSettingDialog;
import com.nordatro.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The app starts from the launcher: AutoStartActivity loads the settings and starts the services,
 * LoadActivity syncs with the backend stand-in and the vending board stand-in, and MainActivity
 * shows the goods for sale.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String MACHINE_NUM = "VM2026000001";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The download test swaps in a server on its own data file, so tearDown stops the one running
     * at the end.
     */
    private BackendServer server;
    private TestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
        server = TestSupport.startBackend();
        new File(FileUtil.MACHINE_NUM_FILEPATH, FileUtil.MACHINE_NUM_FILE_NAME).delete();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launcherLeadsThroughLoadingToTheSaleScreenWithTheServersGoods() throws Exception {
        FileUtil.saveMachineNum(MACHINE_NUM);
        // launch returns the first activity, which must be the launcher's AutoStartActivity.
        assertTrue(app.launch() instanceof AutoStartActivity);

        // The first wait allows 30 for the load screen and the second 60 for the sale screen,
        // because loading syncs with the server and the board in between.
        assertTrue("load screen", app.runUntilScreen(LoadActivity.class, 30));
        assertTrue("sale screen", app.runUntilScreen(MainActivity.class, 60));
        // The sale screen lists goods in stock: the backend has the machine take its stock counts.
        assertTrue("socket linked", app.runUntil(() -> server.getConnectedMachines().contains(MACHINE_NUM), 20));
        server.sendCommand("sync_stock", "run", "");
        boolean listed = app.runUntil(() -> app.visibleTexts().containsAll(List.of("Cola", "Water", "Chips")), 20);
        assertTrue("goods listed: " + app.visibleTexts(), listed);
        // At least one android_update request reached the server during the launch.
        assertFalse(server.getRequests("android_update").isEmpty());
    }

    @Test
    public void aNewerAppThatCannotBeDownloadedStillLeadsToTheSaleScreen() throws Exception {
        // The backend offers a newer app but has no file for it.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_FILE).toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
        // Feature.OrderedField above keeps the parsed key order in the rewritten file. Only the
        // first machine entry gains the apk offer: new_version 2 pointing at touch_sales.apk.
        data.getJSONArray("machines").getJSONObject(0).put("apk", JSON.parseObject("{\"new_version\":2,\"apk_add\":\"{server}/files/touch_sales.apk\"}"));
        File dataFile = folder.newFile("server-data.json");
        Files.write(dataFile.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The first server stops before the replacement starts on its data file, so the two never
        // run at once.
        server.stop();
        server = BackendServer.start(dataFile);
        FileUtil.saveMachineNum(MACHINE_NUM);
        app.launch();

        // The request for the apk reaching the server shows the app took the offer. Its failure
        // must then not keep the app from the sale screen.
        assertTrue("download tried", app.runUntil(() -> !server.getRequests("touch_sales.apk").isEmpty(), 60));
        assertTrue("sale screen", app.runUntilScreen(MainActivity.class, 30));
    }

    @Test
    public void withoutMachineNumberTheLoadScreenAsksForOneAndSavesItOnceTheServerKnowsIt() throws Exception {
        app.launch();
        assertTrue("number dialog", app.runUntil(() -> TestSupport.dialog() instanceof MachineNumSettingDialog, 30));
        // The dialog comes up over LoadActivity, not over the launcher's activity.
        assertTrue(app.screen() instanceof LoadActivity);

        Dialog dialog = TestSupport.dialog();
        ((EditText) dialog.findViewById(R.id.machineNum_input_edit)).setText(MACHINE_NUM.toLowerCase());
        // The number is typed in lower case. The checks below expect the upper-case form both in
        // the saved file and in the first machineconfiguration request, so the app converts it
        // before using it.
        dialog.findViewById(R.id.confirm_machineNum).performClick();

        assertTrue("number saved", app.runUntil(() -> MACHINE_NUM.equals(FileUtil.getMachineNum()), 20));
        // The dialog closes once the server has accepted the number.
        assertFalse(dialog.isShowing());
        assertEquals(MACHINE_NUM, server.getRequests("machineconfiguration").get(0).params.get("machine_num"));
    }
}
