/*
 * Fixes the helpers that the serial, network and settings code relies on to known inputs and
 * outputs: frame sums and CRCs, lock and meter frames, date comparison, zip round trips, the
 * parameter XML, AES with the backend key and the request signature. The tests do not depend on
 * one another. The zip test works in a fresh temporary folder, and the XML test writes into the
 * app's files directory.
 */
package com.nordatro.baixue.touch_bluesky.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The rules the serial, network and settings jobs rest on. Expected values were worked out apart
 * from the code: published Modbus frames, the standard CRC check values of "123456789", and MD5
 * sums computed with another tool.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // ---------------------------------------------------------------- new helpers

    @Test
    public void boardFrameSumIsTheLowByteOfTheByteSum() {
        // Each frame ends in its check byte: 0x76 + 0x00 = 0x76 for 760076 and 0x76 + 0x15 = 0x8b
        // for 76158b, while 760077 is off by one and fails.
        assertTrue(SerialOrderCheckUtil.checkSum("760076"));
        assertTrue(SerialOrderCheckUtil.checkSum("76158b"));
        assertFalse(SerialOrderCheckUtil.checkSum("760077"));
        // 0x76 + 0xef + 0xee + 0xfe = 0x351, low byte 0x51
        assertEquals(0x51, SerialOrderCheckUtil.calSum("76efeefe"));
        // The ack for 0x76 is exactly that first valid frame.
        assertEquals("760076", SerialOrderUtil.createAckOrder(0x76, true));
    }

    @Test
    public void crcValuesMatchTheStandardCheckValues() {
        // The nine ASCII digits as hex, 313233343536373839, the input the check values are defined
        // over.
        String digits = StringUtil.ASCIIToHexString("123456789", 16);
        // VtkCrc16Util takes the byte count, 9; its frame check accepts the CRC appended high byte
        // first and rejects the swapped bytes.
        assertEquals(0x29b1, VtkCrc16Util.calcOrderCrc16Value(digits, 9));
        assertTrue(VtkCrc16Util.checkOrderCrcState(digits + "29b1"));
        assertFalse(VtkCrc16Util.checkOrderCrcState(digits + "b129"));
        // DexCrc16Util compares against an uppercase hex value; changing the last digit by one
        // fails.
        assertTrue(DexCrc16Util.checkAuditDataCrcValue(digits, "BB3D"));
        assertFalse(DexCrc16Util.checkAuditDataCrcValue(digits, "BB3E"));
    }

    @Test
    public void meterRequestIsTheModbusReadOfTwoRegisters() {
        // published frame: 01 03 00 00 00 02 C4 0B
        assertEquals("010300000002c40b", ElectricOrderUtil.queryElectricParamOrder(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dateComparisonIsStrictlyEarlier() {
        // Strictly earlier: a later first date and equal dates both give false.
        assertTrue(DateUtil.checkDateComparison("2024-01-31", "2024-02-01", DateUtil.DateStyle.YYYY_MM_DD));
        assertFalse(DateUtil.checkDateComparison("2024-02-01", "2024-01-31", DateUtil.DateStyle.YYYY_MM_DD));
        assertFalse(DateUtil.checkDateComparison("2024-02-01", "2024-02-01", DateUtil.DateStyle.YYYY_MM_DD));
        // calcDateInterval counts seconds, so 15 minutes is 15 × 60 = 900.
        assertEquals(900, DateUtil.calcDateInterval("2024-01-01 10:00:00", "2024-01-01 10:15:00",
                DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
    }

    @Test
    public void zipKeepsTheTopFolderAndUnzipsToTheSameTree() throws IOException {
        File source = temp.newFolder("src");
        File top = new File(source, "IPC_Config");
        write(new File(top, "Machine_Set/machineParam.txt"), "machine");
        write(new File(top, "Param_Set/param.txt"), "param");
        File zip = new File(temp.getRoot(), "Local_IPC_Config.zip");
        // The top folder itself is passed in, so entries start with IPC_Config/ and unzipping
        // recreates that folder under the target.
        ZipUtils.zipFiles(Collections.singletonList(top), zip);

        File target = temp.newFolder("out");
        ZipUtils.upZipFile(zip, target.getAbsolutePath());
        assertEquals("machine", read(new File(target, "IPC_Config/Machine_Set/machineParam.txt")));
        assertEquals("param", read(new File(target, "IPC_Config/Param_Set/param.txt")));
    }

    @Test
    public void paramConfigIsWrittenAndReadBack() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ConfigParamXml xml = new ConfigParamXml();
        xml.setBackendHostFlag(3);
        xml.setCartMaxNum(6);
        xml.setLanguage("ru_RU");
        xml.setPayMethodParam("[90,56]");
        Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, xml);

        // dom4jXMLCreateParamConfig wrote param_config.xml into the app's files directory, and it
        // is read back from there.
        File file = new File(context.getFilesDir(), "param_config.xml");
        ConfigParamXml read = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, new FileInputStream(file));
        assertEquals(3, read.getBackendHostFlag());
        assertEquals(6, read.getCartMaxNum());
        assertEquals("ru_RU", read.getLanguage());
        assertEquals("[90,56]", read.getPayMethodParam());

        // the shipped default must carry a payment list, or the first start rejects it
        ConfigParamXml asset = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context,
                new FileInputStream("src/main/assets/param_config.xml"));
        // The asset path is relative to the working directory, so this reads the module's shipped
        // file, whose payment list must be [90].
        assertEquals("[90]", asset.getPayMethodParam());
    }

    @Test
    public void serverMessagesSurviveAnAesRoundTripWithTheSameBackendKey() throws Exception {
        String message = "{\"mode\":\"test\",\"fn\":\"print_log\",\"msg\":\"\u4e2d\u6587\"}";
        // Key index 2 round-trips a message that includes non-ASCII text, and key index 1 gives a
        // different cipher for the same message.
        String cipher = AESUtils.encrypt(2, message);
        assertEquals(message, AESUtils.decrypt(2, cipher));
        assertNotEquals(cipher, AESUtils.encrypt(1, message));
    }

    // ---------------------------------------------------------------- first-commit helpers

    @Test
    public void lockCrcIsModbusCrcSentLowByteFirst() {
        // published frames: 01 05 00 00 FF 00 8C 3A and 01 05 00 00 00 00 CD CA
        assertEquals("3a8c", LockCrc16Util.CRC16Calc("01050000ff00", 6));
        // CRC16Calc returns the value as 3a8c while the frame carries 8c3a, low byte first;
        // checkCRC16 accepts uppercase input and rejects the swapped order.
        assertTrue(LockCrc16Util.checkCRC16("01050000FF008C3A"));
        assertFalse(LockCrc16Util.checkCRC16("01050000ff003a8c"));
    }

    @Test
    public void modbusCrcChecksTheMeterReply() {
        // The same low-byte-first rule holds for the meter frame: the value 0x0bc4 goes out as c4
        // 0b.
        assertEquals(0x0bc4, ModbusRTUCrc16Util.calcCRCbyAlgorithm(StringUtil.hexStringToBytes("010300000002"), 6));
        assertTrue(ModbusRTUCrc16Util.checkCrcValue("010300000002c40b"));
        assertFalse(ModbusRTUCrc16Util.checkCrcValue("0103000000020bc4"));
    }

    @Test
    public void lockFramesOpenAndCloseOneRelay() {
        // Address 1, relay 0: open and close differ only in the ff00 or 0000 field, and so in
        // their CRC.
        assertEquals("01050000ff008c3a", LockOrderUtil.lockOperationOrder(1, 0, LockOrderUtil.DOOR_OPERATION_OPEN));
        assertEquals("010500000000cdca", LockOrderUtil.lockOperationOrder(1, 0, LockOrderUtil.DOOR_OPERATION_CLOSE));
    }

    @Test
    public void hexConversionsRoundTrip() {
        byte[] bytes = {0x01, (byte) 0xab, 0x7f};
        // Hex output is lowercase with two digits per byte, so 0xab shows as ab and not as a
        // negative value.
        assertEquals("01ab7f", StringUtil.bytesToHexString(bytes));
        assertArrayEquals(bytes, StringUtil.hexStringToBytes("01ab7f"));
        assertEquals("4142", StringUtil.ASCIIToHexString("AB", 16));
        assertEquals("AB", StringUtil.convertHexToAsciiString("4142"));
        // changeCharLength pads on the left up to the length or keeps the rightmost characters: 5
        // becomes 05, and 1a3 becomes a3.
        assertEquals("05", StringUtil.changeCharLength("5", 2));
        assertEquals("a3", StringUtil.changeCharLength("1a3", 2));
    }

    @Test
    public void requestSignIsUpperMd5OfPairsAndKey() {
        // MD5("machine_num=M001&key=YOUR_SIGN_KEY")
        String expected = "BAADA084C757708638815333848425E3";
        assertEquals(expected, Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{"M001"}));
        // an empty value leaves its pair out
        assertEquals(expected, Md5Util.getSignWithArray(new String[]{"machine_num", "time"}, new String[]{"M001", ""}));
        // A non-empty time joins the signed string, so the sum changes.
        assertEquals("3CF53A788B8B98C7719E53F0BEDFBB33", Md5Util.getSignWithArray(new String[]{"machine_num", "time"},
                new String[]{"M001", "2024-01-01 10:00:00"}));
    }

    /**
     * Creates missing parent folders, then writes the text as UTF-8.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the whole file as UTF-8 for comparison with what write stored.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
