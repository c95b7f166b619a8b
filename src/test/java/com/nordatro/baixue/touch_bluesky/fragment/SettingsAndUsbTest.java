package com.nordatro.baixue.touch_bluesky.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.TestSupport;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.view.UnzipFileSelectDialog;
import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;
import com.nordatro.serialport.SerialDeviceRegistry;
import com.nordatro.serialport.VendingBoard;

import androidx.recyclerview.widget.RecyclerView;

import io.objectbox.Box;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The manager's settings screens: USB import and export through ImportOrExportFragment (the stick
 * is a temporary folder, usb.disk.root), with the vending board stand-in answering on the IPC port,
 * and the parameter screen's apply writing param_config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndUsbTest {
    private static final String IPC_PORT = "/dev/ttymxc3";

    @Rule
    public TemporaryFolder usb = new TemporaryFolder();

    private Context context;
    private ActivityController<ManagerActivity> manager;
    private ServiceController<SerialDataService> serial;
    private VendingBoard board;
    /** The device records of cabinets 0 and 1 as they were before the test, once it touches them. */
    private SaleDeviceInfo[] formerDevice;

    @Before
    public void setUp() {
        TestSupport.resetTapFilter();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("usb.disk.root", usb.getRoot().getAbsolutePath());
        context = RuntimeEnvironment.getApplication();
        FileUtil.saveSerialName(context, IPC_PORT, "/dev/ttymxc2", "/dev/ttymxc1", "/dev/ttymxc1", "/dev/ttymxc1", "/dev/ttymxc2");
    }

    @After
    public void tearDown() {
        System.clearProperty("usb.disk.root");
        if (serial != null) {
            serial.destroy();
        }
        if (manager != null) {
            // Leaving the manager returns it to the menu (onPause), which hides the shown screen
            // and so takes it off the event bus.
            manager.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            manager.stop().destroy();
        }
        // The tables outlive the test: leave them as found.
        new AisleConfigInfoOperation(context).emptyAllAisleConfigInfo();
        new GoodsBasicInfoOperation(context).emptyAllGoodsBasicInfo();
        if (formerDevice != null) {
            Box<SaleDeviceInfo> devices = ObjectBoxManager.getInstance(context).getBoxStore().boxFor(SaleDeviceInfo.class);
            for (int k = 0; k < formerDevice.length; k++) {
                devices.remove(k + 1L);
                if (formerDevice[k] != null) {
                    devices.put(formerDevice[k]);
                }
            }
        }
    }

    @Test
    public void exportThenImportRestoresTablesAndSettingsAndSendsPricesAndParametersToTheBoard() throws Exception {
        AisleConfigInfo aisle = new AisleConfigInfo();
        aisle.setId(0x105L);
        aisle.setCabinetNum(1);
        aisle.setAisleNum("105");
        aisle.setAislePrice(2.5);
        aisle.setAisleCapacity(10);
        aisle.setAisleThreshold(2);
        aisle.setGoodsCode("1001");
        aisle.setGoodsName("Cola");
        new AisleConfigInfoOperation(context).saveSingleAisleConfigInfo(aisle);
        GoodsBasicInfo goods = new GoodsBasicInfo();
        goods.setId(1001L);
        goods.setGoodsIdCode(1001L);
        goods.setGoodsName("可乐");
        goods.setGoodsNameEn("KELE");
        goods.setGoodsSpecification("330ml");
        new GoodsBasicInfoOperation(context).saveSingleGoodsBasicInfo(goods);
        FileUtil.saveHotLine(context, "555-0101");
        FileUtil.saveSelectCurrency(context, "EUR");
        SaleDeviceInfoOperation devices = new SaleDeviceInfoOperation(context);
        formerDevice = new SaleDeviceInfo[]{devices.querySaveSaleDeviceInfoWithCabinetId(0L), devices.querySaveSaleDeviceInfoWithCabinetId(1L)};
        startBoard();
        // As LoadActivity starts: the sign check until the board is linked, then the start-up
        // queries of the cabinets the board signed in with. The master cabinet (0) gets the
        // board's controller version; cabinet 1's last version ends the queries. The looper keeps
        // to the board's clock, as on the machine.
        assertTrue("linked", TestSupport.linkAndQueryCabinets());
        assertTrue("versions read", TestSupport.runInStep(() -> {
            SaleDeviceInfo master = devices.querySaveSaleDeviceInfoWithCabinetId(0L);
            SaleDeviceInfo cabinet = devices.querySaveSaleDeviceInfoWithCabinetId(1L);
            return master != null && "V1.220701".equals(master.getControlVersionValue())
                    && cabinet != null && "V1.220701".equals(cabinet.getBillValidatorVersion());
        }, 30));
        openImportOrExport();

        manager.get().findViewById(R.id.export_all_data).performClick();
        // The board sends its parameters (0x8c) and its audit report (0x88); then the working
        // folder is zipped to the stick.
        final File zip = new File(usb.getRoot(), "Local_IPC_Config.zip");
        final File work = new File(Environment.getExternalStorageDirectory(), "IPC_Config");
        assertTrue("export zipped to the stick", run(() -> zip.exists() && !work.exists(), 60, 10));
        List<String> entries = new ArrayList<>();
        try (ZipFile archive = new ZipFile(zip)) {
            archive.stream().forEach(entry -> entries.add(entry.getName()));
        }
        // The board's parameters and its DEX report come along with the tables and settings.
        for (String part : new String[]{"Aisle_Set/aisleParam.txt", "Goods_Lib/goodsLibParam.txt", "Param_Set/param.txt",
                "Board_Param/CONFIG.TXT", "Audit_Data/"}) {
            assertTrue(part + " in " + entries, entries.stream().anyMatch(name -> name.contains("IPC_Config/" + part)));
        }

        new AisleConfigInfoOperation(context).emptyAllAisleConfigInfo();
        new GoodsBasicInfoOperation(context).emptyAllGoodsBasicInfo();
        FileUtil.saveHotLine(context, "0");
        FileUtil.saveSelectCurrency(context, "USD");

        manager.get().findViewById(R.id.import_all_data).performClick();
        assertTrue(run(() -> dialog() instanceof UnzipFileSelectDialog, 10, 10));
        Dialog picker = dialog();
        RadioGroup names = picker.findViewById(R.id.unzip_select_content);
        assertEquals("Local_IPC_Config.zip", ((RadioButton) names.getChildAt(0)).getText().toString());
        names.getChildAt(0).performClick();
        picker.findViewById(R.id.unzip_select_determine).performClick();

        // After the import the aisle price goes to the board: cabinet 1, aisle 05, 250 cents.
        assertTrue("price order sent", run(() -> board.getReceivedCommands().contains("76040105000000fa7a"), 60, 10));
        assertTrue(run(() -> dialogTitle(R.string.operation_finish), 60, 10));
        // The parameters the board exported, its version line among them, went back to it.
        for (String line : new String[]{"ID*V1.220701*", "P01*100*55", "P02*1"}) {
            assertTrue(line, run(() -> board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("761901") && c.contains(hex(line))), 10, 10));
        }

        List<AisleConfigInfo> aisles = new AisleConfigInfoOperation(context).queryAllAisleConfigInfo();
        assertEquals(1, aisles.size());
        assertEquals("105", aisles.get(0).getAisleNum());
        assertEquals(2.5, aisles.get(0).getAislePrice(), 0.001);
        assertEquals("1001", aisles.get(0).getGoodsCode());
        List<GoodsBasicInfo> library = new GoodsBasicInfoOperation(context).queryAllGoodsBasicInfo();
        assertEquals(1, library.size());
        assertEquals("可乐", library.get(0).getGoodsName());
        assertEquals("KELE", library.get(0).getGoodsNameEn());
        assertEquals("555-0101", FileUtil.getHotLineNumber(context));
        assertEquals("EUR", FileUtil.getSaveCurrency(context));
    }

    @Test
    public void boardParametersOfAnotherBoardVersionAreNotSent() throws Exception {
        prepareBoardParameters("V1.220701", "ID*V1.220801*\nT1*5\n");
        importFromStick();

        // The "version different" result gives way at once to the end of the run.
        assertTrue(run(() -> dialogTitle(R.string.operation_finish), 20, 10));
        assertFalse(board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("7619")));
    }

    @Test
    public void parameterApplyRewritesParamConfigXml() throws Exception {
        // First run copies param_config.xml from the assets (AutoStartActivity does this).
        File xml = new File(context.getFilesDir(), "param_config.xml");
        try (InputStream in = context.getAssets().open("param_config.xml")) {
            Files.copy(in, xml.toPath());
        }
        FileUtil.saveHotLine(context, "555-0101");
        manager = Robolectric.buildActivity(ManagerActivity.class).setup();
        manager.get().switchToNextFragment("param");
        run(() -> false, 1, 10);

        // Cart size through the number keyboard: key 3 (third key), confirm.
        manager.get().findViewById(R.id.cart_goods_number_layout).performClick();
        Dialog keyboard = dialog();
        assertNotNull(keyboard);
        run(() -> false, 1, 10);
        RecyclerView keys = keyboard.findViewById(R.id.number_keyboard_view);
        keys.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.keyboard_item_layout).performClick();
        keyboard.findViewById(R.id.number_input_confirm).performClick();
        // Apply is a second tap on a "start work" button: ClickFilter wants a second between them.
        run(() -> false, 2, 10);
        assertEquals("3", ((TextView) manager.get().findViewById(R.id.cart_goods_number_content)).getText().toString());
        // Payment mode: the second entry; the open list leaves out the shown one.
        manager.get().findViewById(R.id.pay_mode_content).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 1);

        manager.get().findViewById(R.id.param_apply).performClick();
        assertTrue(run(() -> dialog() != null, 5, 10));
        dialog().findViewById(R.id.confirm_button).performClick();

        assertTrue("param_config.xml rewritten", run(() -> read(xml).contains("<cartMaxNum>3</cartMaxNum>"), 10, 10));
        assertEquals(3, FileUtil.getCartMaxNum(context));
        assertEquals(1, FileUtil.getPaymentMode(context));
        // Read back as the next start-up reads it.
        ConfigParamXml config = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, new FileInputStream(xml));
        assertEquals(3, config.getCartMaxNum());
        assertEquals("555-0101", config.getServiceCall());
        // On a board the app does not know, the port spinners show the first port found, and
        // apply saves what they show.
        assertEquals(FileUtil.getSaveIpcSerialName(context), config.getIpcSerialName());
    }

    /** Runs the main looper, its clock stepMs a step (about 5 ms of wall time), until the condition holds. */
    private static boolean run(BooleanSupplier condition, int wallSeconds, long stepMs) throws Exception {
        long deadline = System.currentTimeMillis() + wallSeconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(5);
        }
        return true;
    }

    /** The dialog shown last of those still showing, or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private boolean dialogTitle(int text) {
        Dialog dialog = dialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.title_text);
        return title != null && context.getString(text).equals(title.getText().toString());
    }

    /** The board of cabinet 0 reports the version; CONFIG.TXT sits in an IPC_Config archive on the stick. */
    private void prepareBoardParameters(String boardVersion, String configTxt) throws Exception {
        formerDevice = new SaleDeviceInfo[]{new SaleDeviceInfoOperation(context).querySaveSaleDeviceInfoWithCabinetId(0L)};
        SaleDeviceInfo device = new SaleDeviceInfo();
        device.setId(1L);
        device.setCabinetId(0L);
        device.setControlVersionValue(boardVersion);
        new SaleDeviceInfoOperation(context).saveSaleDeviceInfo(device);
        writeZip(new File(usb.getRoot(), "IPC_Config.zip"), "IPC_Config/Board_Param/CONFIG.TXT", configTxt);
        startBoard();
        openImportOrExport();
    }

    /** Import all, picking the first archive the picker offers. */
    private void importFromStick() throws Exception {
        manager.get().findViewById(R.id.import_all_data).performClick();
        assertTrue(run(() -> dialog() instanceof UnzipFileSelectDialog, 10, 10));
        Dialog picker = dialog();
        ((RadioGroup) picker.findViewById(R.id.unzip_select_content)).getChildAt(0).performClick();
        picker.findViewById(R.id.unzip_select_determine).performClick();
    }

    private void startBoard() throws Exception {
        serial = Robolectric.buildService(SerialDataService.class).create();
        board = (VendingBoard) SerialDeviceRegistry.getOpenDevice(IPC_PORT);
        assertNotNull(board);
        assertTrue("board polling", run(() -> board.getState() == VendingBoard.STATE_POLL, 20, 10));
    }

    private void openImportOrExport() throws Exception {
        manager = Robolectric.buildActivity(ManagerActivity.class).setup();
        manager.get().switchToNextFragment("import_or_export");
        run(() -> false, 1, 10);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static void writeZip(File zip, String name, String content) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes(StandardCharsets.US_ASCII));
            out.closeEntry();
        }
    }
}
