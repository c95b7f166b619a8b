/*
 * Exercises MainActivity on the 1080x1920 screen against data stored the way the app stores it.
 * setUp saves the machine number and four aisles to ObjectBox. Each test then adds promotions, a
 * sale control rule, config or an ad server, and calls start, which runs the two services, waits
 * for a new vending board to reach its poll state and builds MainActivity. Tests tap views found
 * by their text through itemOf and find, then poll with runInStep for prices, counts or dialogs.
 * tearDown closes what the fields hold and deletes the ObjectBox files, so the next test starts
 * from an empty database.
 */
package com.nordatro.baixue.touch_bluesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.nordatro.baixue.touch_bluesky.TestSupport.dialog;
import static com.nordatro.baixue.touch_bluesky.TestSupport.find;
import static com.nordatro.baixue.touch_bluesky.TestSupport.runInStep;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.service.MachineStateService;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.view.GoodsIngredientDialog;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.RealMachineStateInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.serialport.SerialDeviceRegistry;
import com.nordatro.serialport.VendingBoard;
import com.nordatro.stubserver.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The sale screen as the app runs it after loading: the board service and the machine state
 * service up, then MainActivity over the aisles, promotions and sale control LoadActivity and the
 * menu sync saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi") // the machine's 1080x1920 portrait screen
public class SaleScreenTest {
    // A machine only this test's backend stand-in knows.
    private static final String MACHINE_NUM = "VM7000000007";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every service start adds its controller here so that tearDown can destroy them all.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Stays null until start runs, and tearDown skips the activity when it is null.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set only by startServer. Tests that never call it run with no server, which is why tearDown
     * checks for null.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Clears TestSupport's tap filter so its state does not carry over from an earlier test.
        TestSupport.resetTapFilter();
        // Code that checks the external storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.saveMachineNum(MACHINE_NUM);
        // Aisles as LoadActivity saves them after aisleConfig, stock as after restocking.
        saveAisles(aisle("110", "101", "Cola", "drink", 2.5, 5), aisle("111", "102", "Water", "drink", 1.5, 3),
                aisle("112", "103", "Chips", "snack", 3.0, 0), aisle("113", "104", "Beer", "drink", 4.0, 6));
    }

    @After
    public void tearDown() {
        if (main != null) {
            // The activity goes down in lifecycle order before its services are destroyed.
            main.pause().stop().destroy();
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        if (server != null) {
            server.stop();
        }
        // Deleting the ObjectBox files clears the aisles, promotions, sale control rules and ad
        // tactics between tests.
        ObjectBoxManager.deleteAllTableFile(ObjectBoxManager.getInstance(context).getBoxStore());
    }

    @Test
    public void goodsListShowsSellableGoodsWithTheirPromotionBadgeAndCategories() throws Exception {
        // A 0.50 reduction on goods 101 (Cola), which puts the promotion badge on Cola's item.
        savePromotions(promotion(102, "101", "0.5", null));
        // Bans Beer, goods 104.
        banGoods("104");
        start();

        List<String> texts = TestSupport.visibleTexts(main.get().getWindow().getDecorView());
        // Prices show as "$ " followed by two decimals, so 2.5 becomes "$ 2.50". "All" is the
        // category tab covering every goods.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("All", "Cola", "Water", "$ 2.50", "$ 1.50")));
        // Chips is sold out and Beer banned by the sale control: neither is offered.
        assertFalse(texts.contains("Chips"));
        assertFalse(texts.contains("Beer"));
        // Only Cola, the goods named in the promotion, shows the badge layout.
        assertEquals(View.VISIBLE, itemOf("Cola").findViewById(R.id.goods_list_item_promotion_layout).getVisibility());
        assertEquals(View.GONE, itemOf("Water").findViewById(R.id.goods_list_item_promotion_layout).getVisibility());
    }

    @Test
    public void aCategoryWhoseGoodsAreAllSoldOutShowsNoGoods() throws Exception {
        // Chips, sold out, is the only goods of its category.
        saveAisles(aisle("110", "101", "Cola", "drink", 2.5, 5), aisle("111", "102", "Water", "drink", 1.5, 3),
                aisle("112", "103", "Chips", "Chips", 3.0, 0), aisle("113", "104", "Beer", "drink", 4.0, 6));
        // Chips is now both a goods and its own category name. Because sold-out Chips is not
        // listed, the find below hits the category tab.
        start();

        find(main.get().getWindow().getDecorView(), "Chips").performClick();
        RecyclerView goods = main.get().findViewById(R.id.goods_list_content);
        // Both checks must hold: the adapter is empty and Water appears nowhere in the list.
        assertTrue("no goods", runInStep(() -> goods.getAdapter().getItemCount() == 0 && find(goods, "Water") == null, 5));
    }

    @Test
    public void aCategoryShowsItsGoodsWhileOtherGoodsHaveNoCategory() throws Exception {
        // Water as the load saves goods the server sends without goods_category.
        saveAisles(aisle("110", "101", "Cola", "Coffee", 2.5, 5), aisle("111", "102", "Water", null, 1.5, 3));
        // With a null variety, Water belongs to no category, so only Cola should match the
        // "Coffee" tab.
        start();

        find(main.get().getWindow().getDecorView(), "Coffee").performClick();
        RecyclerView goods = main.get().findViewById(R.id.goods_list_content);
        assertTrue("Cola only", runInStep(() -> goods.getAdapter().getItemCount() == 1 && find(goods, "Water") == null, 5));
    }

    @Test
    public void twoItemsInTheCartCountTwoAndCheckOutAtTheBestPromotion() throws Exception {
        // A 0.50 reduction on Cola ranks above 10% off everything.
        savePromotions(promotion(103, "all", null, "0.1"), promotion(102, "101", "0.5", null));
        // The cart will hold Cola at 2.50 and Water at 1.50, 4.00 before promotions.
        start();

        itemOf("Cola").findViewById(R.id.goods_list_cart_add_button).performClick();
        // The condition never holds, so runInStep runs its whole span before the next tap.
        runInStep(() -> false, 1);
        itemOf("Water").findViewById(R.id.goods_list_cart_add_button).performClick();
        TextView cartNum = main.get().findViewById(R.id.menu_cart_number);
        assertTrue("cart count", runInStep(() -> "2".contentEquals(cartNum.getText()), 5));

        // Opens the cart page, which holds the price views read below.
        main.get().findViewById(R.id.cart_mode_layout).performClick();
        TextView price = main.get().findViewById(R.id.cart_order_operation_price_content);
        // 4.00 less Cola's 0.50 gives 3.50, where 10% off the whole cart would have given 3.60.
        assertTrue("cart price " + price.getText(), runInStep(() -> "$ 3.50".contentEquals(price.getText()), 5));
        // The initial price shows the cart total before any promotion.
        assertEquals("$ 4.00", ((TextView) main.get().findViewById(R.id.cart_order_operation_initial_price)).getText().toString());

        runInStep(() -> false, 1);
        main.get().findViewById(R.id.cart_order_operation_check_layout).performClick();
        assertTrue("order dialog", runInStep(() -> dialog(OrderInfoDialog.class) != null, 5));
    }

    @Test
    public void cartButtonsChangeTheCartAndAnIdleCartClosesAfter90Seconds() throws Exception {
        start();
        itemOf("Cola").findViewById(R.id.goods_list_cart_add_button).performClick();
        runInStep(() -> false, 1);
        itemOf("Water").findViewById(R.id.goods_list_cart_add_button).performClick();
        runInStep(() -> false, 1);
        main.get().findViewById(R.id.cart_mode_layout).performClick();
        TextView price = main.get().findViewById(R.id.cart_order_operation_price_content);
        TextView cartNum = main.get().findViewById(R.id.menu_cart_number);
        // No promotions are saved, so the price is the plain sum: 2.50 + 1.50 = 4.00.
        assertTrue("cart page", runInStep(() -> "$ 4.00".contentEquals(price.getText()), 5));

        itemOf("Cola").findViewById(R.id.cart_list_item_select_add).performClick();
        // Cola's quantity rises to 2: 2 × 2.50 + 1.50 = 6.50, with 3 items.
        assertTrue("+", runInStep(() -> "$ 6.50".contentEquals(price.getText()) && "3".contentEquals(cartNum.getText()), 2));
        runInStep(() -> false, 1);
        itemOf("Water").findViewById(R.id.cart_list_item_delete).performClick();
        // Removing Water leaves two Cola: 5.00, with 2 items.
        assertTrue("delete", runInStep(() -> "$ 5.00".contentEquals(price.getText()) && "2".contentEquals(cartNum.getText()), 2));
        runInStep(() -> false, 1);
        itemOf("Cola").findViewById(R.id.cart_list_item_select_desc).performClick();
        // Back to one Cola: 2.50, with 1 item.
        assertTrue("-", runInStep(() -> "$ 2.50".contentEquals(price.getText()) && "1".contentEquals(cartNum.getText()), 2));

        // Idling the main looper for 91 seconds runs past the cart's 90 second idle timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        // Water showing again means the goods list has replaced the cart page, and the back layout
        // hides with it.
        assertTrue("back on the list", runInStep(() -> find(main.get().getWindow().getDecorView(), "Water") != null, 2));
        assertEquals(View.GONE, main.get().findViewById(R.id.back_layout).getVisibility());
    }

    @Test
    public void cartTakesTheHighestRankedPromotionItsContentsQualifyFor() throws Exception {
        // Promotion 101 takes 1.00 off the whole cart once the cart reaches the 5.00 trigger set
        // next.
        PromotionInfo fullReduction = promotion(101, "all", "1.0", null);
        fullReduction.setPromotionTriggerAmount("5.0");
        // Combo 104 sells Cola (101) and Water (102) together for 3.00.
        savePromotions(promotion(104, "101@102", "3.0", null), fullReduction);
        start();
        itemOf("Cola").findViewById(R.id.goods_list_cart_add_button).performClick();
        runInStep(() -> false, 1);
        itemOf("Water").findViewById(R.id.goods_list_cart_add_button).performClick();
        runInStep(() -> false, 1);
        main.get().findViewById(R.id.cart_mode_layout).performClick();
        TextView price = main.get().findViewById(R.id.cart_order_operation_price_content);
        TextView initial = main.get().findViewById(R.id.cart_order_operation_initial_price);

        // Both combo goods in the cart, 4.00 below the 5.00 trigger: the combo price.
        runInStep(() -> "$ 3.00".contentEquals(price.getText()), 5);
        // The wait above has no assertion, so this line reports the price actually shown if the
        // wait ran out.
        assertEquals("$ 3.00", price.getText().toString());
        // 6.50 reaches the trigger, and the reduction ranks above the combo.
        itemOf("Cola").findViewById(R.id.cart_list_item_select_add).performClick();
        assertTrue("reduction", runInStep(() -> "$ 5.50".contentEquals(price.getText()), 2));
        // 2.50 alone qualifies for neither.
        runInStep(() -> false, 1);
        itemOf("Water").findViewById(R.id.cart_list_item_delete).performClick();
        runInStep(() -> false, 1);
        itemOf("Cola").findViewById(R.id.cart_list_item_select_desc).performClick();
        // With neither promotion applying, the initial price line is hidden.
        assertTrue("none", runInStep(() -> "$ 2.50".contentEquals(price.getText()) && initial.getVisibility() == View.GONE, 2));
    }

    @Test
    public void aComboInTheCartIsChargedTheComboPriceWhicheverOfItsGoodsCameFirst() throws Exception {
        PromotionInfo combo = promotion(104, "101@102", "3.0", null);
        // The combo's pay way "90" is also saved as the selected payment list below, so the two
        // match.
        combo.setPromotionPayWay("90");
        savePromotions(combo);
        FileUtil.saveSelectPayment(context, Arrays.asList(90));
        start();
        // Water goes in before Cola, the reverse of the goods order in "101@102".
        itemOf("Water").findViewById(R.id.goods_list_cart_add_button).performClick();
        runInStep(() -> false, 1);
        itemOf("Cola").findViewById(R.id.goods_list_cart_add_button).performClick();
        runInStep(() -> false, 1);
        main.get().findViewById(R.id.cart_mode_layout).performClick();
        runInStep(() -> false, 1);
        main.get().findViewById(R.id.cart_order_operation_check_layout).performClick();
        assertTrue("order dialog", runInStep(() -> dialog(OrderInfoDialog.class) != null, 5));

        TextView price = dialog(OrderInfoDialog.class).findViewById(R.id.order_price_content);
        // The order dialog charges 3.00 for the pair rather than their 4.00 sum.
        assertTrue("order price " + price.getText(), runInStep(() -> "$ 3.00".contentEquals(price.getText()), 5));
    }

    @Test
    public void comboPageOffersTheComboAgainstTheSingleBuy() throws Exception {
        savePromotions(promotion(104, "101@102", "3.2", null));
        start();

        // Tapping Cola's item itself, not its add button, opens the combo page for it.
        itemOf("Cola").findViewById(R.id.goods_list_item_layout).performClick();
        TextView combo = main.get().findViewById(R.id.combine_sale_price_content);
        assertTrue("combo page", runInStep(() -> "$ 3.20".contentEquals(combo.getText()), 5));
        // The combo is set against 4.00, the two goods' prices added, and the single buy against
        // Cola's own 2.50.
        assertEquals("$ 4.00", ((TextView) main.get().findViewById(R.id.combine_sale_initial_price)).getText().toString());
        assertEquals("$ 2.50", ((TextView) main.get().findViewById(R.id.single_sale_price_content)).getText().toString());

        runInStep(() -> false, 1);
        // Buying Cola alone from the combo page still leads to the order dialog.
        main.get().findViewById(R.id.single_buy_button_layout).performClick();
        assertTrue("order dialog", runInStep(() -> dialog(OrderInfoDialog.class) != null, 5));
    }

    @Test
    public void aisleModeAddsTheTappedAisleAndALongPressShowsTheGoodsNutrition() throws Exception {
        // In this mode the test finds items by their price text, so start waits for Water's "$
        // 1.50".
        FileUtil.saveSaleWorkMode(context, MainActivity.FLAG_MULTIPLE_SALE);
        // No tactics or media, but the server has to run for the nutrition query.
        startServer(new JSONArray(), new JSONArray());
        start("$ 1.50");

        View cola = itemOf("$ 2.50").findViewById(R.id.aisle_goods_show_item_layout);
        // Two taps in a row on Cola's aisle add it twice, with no pause between them.
        cola.performClick();
        cola.performClick();
        TextView cartNum = main.get().findViewById(R.id.menu_cart_number);
        assertTrue("cart count", runInStep(() -> "2".contentEquals(cartNum.getText()), 5));

        // A long press on Water's aisle makes the app ask the server for that goods' nutrition.
        itemOf("$ 1.50").findViewById(R.id.aisle_goods_show_item_layout).performLongClick();
        assertTrue("nutrition", runInStep(() -> dialog(GoodsIngredientDialog.class) != null
                && TestSupport.visibleTexts(dialog(GoodsIngredientDialog.class).getWindow().getDecorView()).containsAll(Arrays.asList("Water", "Energy", "0kJ")), 10));
        // The first query names Water's goods code, 102.
        assertEquals("102", server.getRequests("query_goods_nutrition").get(0).params.get("goodsNum"));
    }

    @Test
    public void aisleModeShowsABannedAisleByItsNumberOnly() throws Exception {
        FileUtil.saveSaleWorkMode(context, MainActivity.FLAG_MULTIPLE_SALE);
        banGoods("104");
        // The sale control comes before the board's optional features, which rebuild the grid.
        start("$ 1.50");

        View grid = main.get().findViewById(R.id.aisle_goods_show_view);
        // The banned aisle 113 keeps its number but shows no price: Beer's "$ 4.00" is absent.
        assertTrue("banned", runInStep(() -> find(grid, "113") != null && find(grid, "$ 4.00") == null, 5));
    }

    @Test
    public void topAdPlaysTheTacticOfTheCurrentTimeWindowAfterDownloadingItsFile() throws Exception {
        // Four tactics: T1 is the default (start and end both 00:00) with AD1, T2 an hour window
        // over the whole day with AD2, T3 a calendar window that has ended with AD3, and T4 at
        // location 82 with AD3.
        JSONArray tactics = new JSONArray();
        tactics.add(tactic("T1", "81", "1", "00:00", "00:00", "AD1"));
        tactics.add(tactic("T2", "81", "1", "00:00", "23:59", "AD2"));
        tactics.add(tactic("T3", "81", "1", "2020-01-01 00:00:00", "2020-12-31 23:59:59", "AD3"));
        tactics.add(tactic("T4", "82", "2", "00:00", "00:00", "AD3"));
        // Widths of 2, 3 and 4 pixels tell AD1, AD2 and AD3 apart once shown.
        startServer(tactics, media("AD1", "a1.png", 2, "AD2", "a2.png", 3, "AD3", "a3.png", 4));
        start();

        // Width 3 means AD2: the hour window wins over the default, and the ended calendar window
        // is skipped.
        assertTrue("top ad", runInStep(() -> topAdWidth() == 3, 20));
        // The shown file was first downloaded into ADVERTISEMENT_IMAGE_PATH.
        assertTrue(new File(FileDownloadUtil.ADVERTISEMENT_IMAGE_PATH, "a2.png").exists());
        // The server's MD5 matched, so none was asked again; the UI skin (82) names the main background.
        assertTrue(server.getRequests("get_md5").isEmpty());
        // T4's file, a3.png, becomes the stored main background path.
        assertEquals(FileDownloadUtil.ADVERTISEMENT_IMAGE_PATH + File.separator + "a3.png",
                context.getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE).getString("keys_main_bg_path", ""));
    }

    @Test
    public void adTacticsRankCalendarOverHourOverDefault() throws Exception {
        JSONArray tactics = new JSONArray();
        tactics.add(tactic("T1", "81", "1", "00:00", "00:00", "AD1"));
        startServer(tactics, media("AD1", "a1.png", 2, "AD2", "a2.png", 3, "AD3", "a3.png", 4));
        start();
        // With only the default tactic saved, AD1 (width 2) shows.
        assertTrue("default", runInStep(() -> topAdWidth() == 2, 20));

        // Today's date in the calendar format, so the last case holds a calendar window spanning
        // the current day.
        String today = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD);
        // An hour window that has passed, and a calendar window not yet begun, are skipped.
        assertEquals(2, topAdAfterUpdate(adTactic("1", "00:00", "00:00", "AD1"), adTactic("2", "00:00", "00:01", "AD2"),
                adTactic("3", "2099-01-01 00:00:00", "2099-12-31 23:59:59", "AD3")));
        // An hour window over the day beats the default: AD2, width 3.
        assertEquals(3, topAdAfterUpdate(adTactic("1", "00:00", "00:00", "AD1"), adTactic("2", "00:00", "23:59", "AD2")));
        // A calendar window covering today beats both the hour window and the default: AD3, width
        // 4.
        assertEquals(4, topAdAfterUpdate(adTactic("3", today + " 00:00:00", today + " 23:59:59", "AD3"),
                adTactic("1", "00:00", "00:00", "AD1"), adTactic("2", "00:00", "23:59", "AD2")));
    }

    @Test
    public void screenSaverShowsWhenIdleAndATouchClosesIt() throws Exception {
        FileUtil.savePageShowTimeValue(context, 2, 30);
        JSONArray tactics = new JSONArray();
        // A single default tactic at location 80, with AD1 as its media.
        tactics.add(tactic("T1", "80", "1", "00:00", "00:00", "AD1"));
        startServer(tactics, media("AD1", "a1.png", 2));
        start();

        // The saver comes up with no input at all, within the 20 allowed.
        assertTrue("screen saver", runInStep(() -> dialog(ScreenSaverDialog.class) != null, 20));
        ScreenSaverDialog saver = dialog(ScreenSaverDialog.class);
        // A tap on the saver's click view closes it.
        saver.findViewById(R.id.screen_saver_click).performClick();
        assertTrue("closed", runInStep(() -> !saver.isShowing(), 2));
    }

    @Test
    public void statusBarShowsClockTemperatureSignalMachineAndBalanceAndTheLanguageReturnsAfterAMinute() throws Exception {
        // The language bar is open with English and Russian, English listed first.
        FileUtil.saveConsumerLanguageControlInfo(context, "open", JSON.toJSONString(Arrays.asList(LanguageConstant.ENGLISH, LanguageConstant.RUSSIAN)));
        // Cabinet 1 as LoadActivity saves the machine configuration.
        MachineConfigInfo cabinetConfig = new MachineConfigInfo();
        cabinetConfig.setId(2L);
        cabinetConfig.setCabinetId(1);
        new MachineConfigInfoOperation(context).saveSingleMachineConfigInfo(cabinetConfig);
        // On WiFi at -40 dBm.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // An RSSI of -40 dBm is expected to give the level-4 WiFi icon checked below.
        shadowOf(wifi).setRssi(-40);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        start();

        // The cabinet's state row, holding the temperature the board stand-in keeps reporting (0x85: -5).
        assertTrue("cabinet temperature", runInStep(() -> new RealMachineStateInfoOperation(context).queryAllRealMachineStateInfo()
                .stream().anyMatch(state -> state.getRealCabinetTemperature() == -5), 15));
        // A time tick broadcast, after which the status bar is expected to show the stored
        // temperature and the current minute.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TextView temperature = main.get().findViewById(R.id.temperature_content);
        assertTrue("temperature", runInStep(() -> ("-5" + context.getString(R.string.degree_celsius)).contentEquals(temperature.getText()), 5));
        TextView time = main.get().findViewById(R.id.time_value);
        // The clock shows hours and minutes in DateUtil's HH_MM style.
        assertTrue("clock", runInStep(() -> DateUtil.DateToString(new Date(), DateUtil.DateStyle.HH_MM).contentEquals(time.getText()), 5));
        // The machine number saved in setUp.
        assertEquals(MACHINE_NUM, ((TextView) main.get().findViewById(R.id.device_content)).getText().toString());
        TextView balance = main.get().findViewById(R.id.main_balance_content);
        assertTrue("balance", runInStep(() -> "$ 0.00".contentEquals(balance.getText()), 5));
        assertEquals(R.mipmap.wifi_signal_level4,
                shadowOf(((ImageView) main.get().findViewById(R.id.sign_value_image)).getDrawable()).getCreatedFromResId());

        // A customer's pick on the language bar, then the configured language a minute later.
        itemOf("Russian").findViewById(R.id.language_select_item_layout).performClick();
        // The tap switches the activity's locale to Russian.
        assertTrue("russian", runInStep(() -> "ru".equals(main.get().getResources().getConfiguration().getLocales().get(0).getLanguage()), 5));
        // Idling 61 seconds passes the minute after which the configured language returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("en", main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    // ---------------------------------------------------------------- helpers

    private static AisleConfigInfo aisle(String num, String goodsCode, String name, String variety, double price, int stock) {
        // An aisle in cabinet 1 with capacity 10 and the given stock, so stock 0 makes the goods
        // sold out.
        AisleConfigInfo info = new AisleConfigInfo();
        // The id is the aisle number read as hex, so "110" gives 0x110 = 272 and each aisle keeps
        // its own row.
        info.setId(Long.parseLong(num, 16));
        info.setAisleNum(num);
        info.setCabinetNum(1);
        info.setGoodsCode(goodsCode);
        info.setGoodsName(name);
        info.setGoodsDescribe("");
        info.setGoodsSpecification("330ml");
        info.setGoodsPriority("1");
        info.setGoodsVariety(variety);
        // The image path ends in the lower-cased name plus .png, so Cola gives cola.png.
        info.setGoodsImageNetPath("http://127.0.0.1/files/" + name.toLowerCase() + ".png");
        info.setAislePrice(price);
        info.setAisleCapacity(10);
        info.setAisleRepertory(stock);
        info.setAisleIsForbid(1);
        info.setAisleThreshold(1);
        info.setDisableTime("");
        return info;
    }

    /**
     * Hands the aisles to TestSupport.saveAisles as one list.
     */
    private void saveAisles(AisleConfigInfo... aisles) {
        TestSupport.saveAisles(context, Arrays.asList(aisles));
    }

    /** A promotion as the menu sync converts the backend's activity_rule. */
    private static PromotionInfo promotion(long variety, String goods, String amount, String percent) {
        // The name is "P" plus the variety, such as "P102". Every promotion gets the same start
        // and stop times, and an empty pay way unless a test sets one.
        PromotionInfo info = new PromotionInfo();
        info.setPromotionName("P" + variety);
        info.setPromotionVariety(variety);
        info.setPromotionGoods(goods);
        info.setPromotionPayWay("");
        info.setPromotionStartTime("2026-01-01 00:00:00");
        info.setPromotionStopTime("2030-12-31 23:59:59");
        info.setPromotionPreferentialAmount(amount);
        info.setPromotionPercentValue(percent);
        // The amount serves both as the reduction and as the combo price, so promotion(104,
        // "101@102", "3.0", null) is a 3.00 combo.
        info.setPromotionCombinationPrice(amount);
        return info;
    }

    private void savePromotions(PromotionInfo... promotions) {
        new PromotionInfoOperation(context).saveAllPromotionInfo(Arrays.asList(promotions));
    }

    /** A whole-day sale ban (mode 20) on the goods. */
    private void banGoods(String goods) {
        // Saves a list of exactly one rule through saveAllSaleControlInfo.
        SaleControlInfo info = new SaleControlInfo();
        info.setIsValid(1);
        info.setControlMode(20);
        info.setWeekendValue("ALL");
        info.setStartTime("00:00");
        info.setEndTime("00:00");
        info.setGoodsList(goods);
        new SaleControlInfoOperation(context).saveAllSaleControlInfo(Collections.singletonList(info));
    }

    /** The services AutoStartActivity and LoadActivity start, the board signed in, then the sale screen. */
    private void start() throws Exception {
        // Once MainActivity has read the aisles, the goods list shows Water.
        start("Water");
    }

    /**
     * One start for both sale modes. The aisle mode tests pass a price, since their grid items are
     * found by price.
     */
    private void start(String shownText) throws Exception {
        // The board a previous test left open on the port is not this test's.
        Object previous = SerialDeviceRegistry.getOpenDevice("/dev/ttymxc3");
        // Start ids 1 and 2 are given in order, and each controller is kept for tearDown.
        services.add(Robolectric.buildService(MachineStateService.class,
                new Intent(context, MachineStateService.class)).create().startCommand(0, 1));
        services.add(Robolectric.buildService(SerialDataService.class,
                new Intent(context, SerialDataService.class)).create().startCommand(0, 2));
        // Waits up to 15 for a board on /dev/ttymxc3 that differs from the earlier one and has
        // reached STATE_POLL.
        assertTrue("board signed in", runInStep(() -> {
            Object board = SerialDeviceRegistry.getOpenDevice("/dev/ttymxc3");
            return board != previous && board instanceof VendingBoard && ((VendingBoard) board).getState() == VendingBoard.STATE_POLL;
        }, 15));
        // setup() creates, starts and resumes the activity and makes its window visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("goods listed", runInStep(() -> find(main.get().getWindow().getDecorView(), shownText) != null, 10));
    }

    /** The backend stand-in knowing this machine with the ad tactics and media, the media files served. */
    private void startServer(JSONArray tactics, JSONArray media) throws Exception {
        // A fresh temporary directory per call, holding the files/ folder the server serves and
        // the server's data file.
        File dir = Files.createTempDirectory("sale-screen").toFile();
        new File(dir, "files").mkdirs();
        for (Object o : media) {
            JSONObject ad = (JSONObject) o;
            // Each image is as wide as its media entry's width and 1 pixel high, so its width
            // alone identifies it once shown.
            BufferedImage image = new BufferedImage(ad.getIntValue("width"), 1, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "png", new File(dir, "files/" + ad.getString("advertisement_name")));
        }
        JSONObject machine = new JSONObject();
        machine.put("machine_num", MACHINE_NUM);
        // The machine entry has an empty config plus the given tactics and media.
        machine.put("config", new JSONObject());
        machine.put("tactics", tactics);
        machine.put("media", media);
        JSONObject data = new JSONObject();
        data.put("machines", Collections.singletonList(machine));
        // The goods are taken from BackendServer's default data file.
        data.put("goods", JSON.parseObject(new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getJSONArray("goods"));
        File dataFile = new File(dir, "server-data.json");
        Files.write(dataFile.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Port 80 may be held a while by another test run on this machine.
        for (int tries = 0; server == null; tries++) {
            try {
                // The loop runs only while server is null, so it has to be entered before any
                // server has started.
                server = BackendServer.start(dataFile);
            } catch (BindException e) {
                // 62 attempts with 61 pauses of 2000 ms, about 122 seconds, before the
                // BindException is rethrown.
                if (tries > 60) {
                    throw e;
                }
                Thread.sleep(2000);
            }
        }
    }

    /**
     * One ad tactic in the server data's form, under keys such as advertisement_locatin as they
     * stand.
     */
    private static JSONObject tactic(String id, String location, String index, String start, String end, String lib) {
        JSONObject tactic = new JSONObject();
        tactic.put("tactics_id", id);
        tactic.put("advertisement_locatin", location);
        tactic.put("advertisement_index", index);
        tactic.put("start_time", start);
        tactic.put("end_time", end);
        tactic.put("advertisement_lib", lib);
        return tactic;
    }

    /** Media entries: code, file name, image width in pixels (which tells the images apart), ... */
    private static JSONArray media(Object... codeNameWidth) {
        JSONArray media = new JSONArray();
        // Reads the arguments three at a time. A count that is not a multiple of 3 runs past the
        // end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < codeNameWidth.length; i += 3) {
            JSONObject ad = new JSONObject();
            ad.put("advertisement_code", codeNameWidth[i]);
            ad.put("advertisement_name", codeNameWidth[i + 1]);
            ad.put("advertisement_description", "");
            // The address keeps "{server}" as written, followed by files/ and the given file name.
            ad.put("advertisement_add", "{server}/files/" + codeNameWidth[i + 1]);
            // The width also goes into the server data, and startServer reads it back to draw the
            // image.
            ad.put("width", codeNameWidth[i + 2]);
            media.add(ad);
        }
        return media;
    }

    /** A top-ad tactic as saveAdTacticsInfo stores it. */
    private static AdTacticsInfo adTactic(String id, String start, String stop, String lib) {
        // Every tactic built here sits at location 81, index 1, the spot topAdWidth reads.
        AdTacticsInfo info = new AdTacticsInfo();
        info.setTacticsId(id);
        info.setAdLocation("81");
        info.setAdIndex("1");
        info.setStartTime(start);
        info.setStopTime(stop);
        info.setAdLib(lib);
        return info;
    }

    /** Stores the tactics, posts the ad update the app posts on a new ad config, returns the top ad's width. */
    private int topAdAfterUpdate(AdTacticsInfo... tactics) throws Exception {
        AdTacticsInfoOperation operation = new AdTacticsInfoOperation(context);
        // Clears earlier tactics so that only the given ones are ranked.
        operation.emptyAllAdTacticsInfo();
        operation.saveAllAdTacticsInfo(Arrays.asList(tactics));
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_ad_info_update");
        msg.setMsgValue("update");
        // Posted on EventBus's default bus, where MainActivity is expected to receive it.
        EventBus.getDefault().post(msg);
        // Two steps with no condition give the activity time to reload and show the new top ad.
        runInStep(() -> false, 2);
        return topAdWidth();
    }

    private int topAdWidth() {
        // Gives -1 while top_ad_image has no bitmap, so width waits simply keep polling.
        Drawable drawable = ((ImageView) main.get().findViewById(R.id.top_ad_image)).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /** The list or grid item showing the text. */
    private View itemOf(String text) {
        // find returns a view showing the text. The loop climbs from it to the direct child of a
        // RecyclerView, the row or grid cell whose buttons the tests tap.
        View item = find(main.get().getWindow().getDecorView(), text);
        while (item != null && !(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        // Fails the test, naming the text, when no view shows it.
        assertNotNull("listed: " + text, item);
        return item;
    }
}
