/*
 * Keeps the machine settings as a flat list of tags under one config element. They move to and
 * from a ConfigParamXml through a fastjson JSONObject keyed by tag name. Reading and writing both
 * walk PARAM_CONFIG_TAGS, so a tag left out of it is neither read nor written. Reading closes the
 * stream it is given. Writing builds a fresh document and overwrites the file, and it is
 * synchronized so two saves do not run at once.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes param_config.xml, the machine settings kept in the app's files folder and first
 * copied from the assets. Layout:
 * <pre>
 * &lt;paramConfig&gt;
 *     &lt;config&gt;
 *         &lt;backendHostFlag&gt;1&lt;/backendHostFlag&gt;
 *         ... one element per ConfigParamXml TAG_ ...
 *     &lt;/config&gt;
 * &lt;/paramConfig&gt;
 * </pre>
 * Each tag equals the ConfigParamXml field it holds, so values pass through fastjson by name.
 */
public class Dom4jXmlUtil {
    private static final String PARAM_CONFIG_FILE_NAME = "param_config.xml";
    private static final String ROOT_NODE = "paramConfig";
    /**
     * This order is the order of elements in the written file. A new setting needs its tag added
     * here as well as a field of the same name.
     */
    private static final String[] PARAM_CONFIG_TAGS = {
            ConfigParamXml.TAG_BACKEND_HOST_FLAG, ConfigParamXml.TAG_CART_MAX_NUM, ConfigParamXml.TAG_PAY_DELAY_TIME,
            ConfigParamXml.TAG_FREE_SALE_MODE, ConfigParamXml.TAG_GOODS_STORAGE_MODE, ConfigParamXml.TAG_SALE_MODE,
            ConfigParamXml.TAG_SHIP_MODE, ConfigParamXml.TAG_AGE_VERIFICATION_DELAY_TIME, ConfigParamXml.TAG_TOP_AD_MODE,
            ConfigParamXml.TAG_BOTTOM_AD_MODE, ConfigParamXml.TAG_SAVER_AD_MODE, ConfigParamXml.TAG_AUTO_REBOOT_MODE,
            ConfigParamXml.TAG_FAIL_ATTEMPT_CONTROL_MODE, ConfigParamXml.TAG_FAIL_ATTEMPT_COUNT, ConfigParamXml.TAG_LANGUAGE,
            ConfigParamXml.TAG_CONSUMER_LANGUAGE_MODE, ConfigParamXml.TAG_RECEIPT_CONTROL_MODE,
            ConfigParamXml.TAG_HOT_WATER_CONTROL_MODE, ConfigParamXml.TAG_SERVICE_CALL,
            ConfigParamXml.TAG_ELECTRIC_METER_CONTROL_MODE, ConfigParamXml.TAG_SCB_PAY_CONTROL_MODE,
            ConfigParamXml.TAG_LAYER_NUM, ConfigParamXml.TAG_CURRENCY_CODE, ConfigParamXml.TAG_IPC_SERIAL_NAME,
            ConfigParamXml.TAG_RECEIPT_SERIAL_NAME, ConfigParamXml.TAG_ELECTRIC_SERIAL_NAME,
            ConfigParamXml.TAG_MEMBER_SERIAL_NAME, ConfigParamXml.TAG_MONITOR_SERIAL_NAME,
            ConfigParamXml.TAG_PAY_METHOD_PARAM};

    /**
     * Reads the settings from an XML stream, which is closed afterwards. Missing or empty tags keep
     * the field's default (null or 0). Returns null for a null stream or text that is not a
     * param_config document.
     */
    public static ConfigParamXml dom4jXMLResolveParamConfig(Context context, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            SAXReader reader = new SAXReader();
            try {
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (SAXException e) {
                // the parser has no such feature; documents come from the app itself
            }
            Document document = reader.read(inputStream);
            // Only the first config child of the root is read, and the root element's own name is
            // not checked.
            Element config = document.getRootElement().element(ConfigParamXml.CHILD_NODE_CONFIG_FLAG);
            if (config == null) {
                return null;
            }
            JSONObject values = new JSONObject();
            for (String tag : PARAM_CONFIG_TAGS) {
                // elementTextTrim gives null for a missing tag and trimmed text otherwise.
                // Skipping empty text leaves the field at its default, so an empty tag written for
                // a null value reads back as null instead of being converted.
                String text = config.elementTextTrim(tag);
                if (text != null && !text.isEmpty()) {
                    values.put(tag, text);
                }
            }
            // fastjson converts each string to the field's type by name. A value it cannot
            // convert, such as letters for a number field, throws a RuntimeException, which makes
            // the method return null.
            return values.toJavaObject(ConfigParamXml.class);
        } catch (DocumentException | RuntimeException e) {
            return null;
        } finally {
            try {
                // Closing in finally closes the stream on every path after the null check,
                // including a parse failure.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the settings to files/param_config.xml, replacing the old file. Null values are
     * written as empty tags.
     */
    public static synchronized void dom4jXMLCreateParamConfig(Context context, ConfigParamXml configParamXml) {
        if (context == null || configParamXml == null) {
            return;
        }
        // Converting to a JSONObject puts each field under its own name, so the tag list can pick
        // values by key; getString turns numbers into their text.
        JSONObject values = (JSONObject) JSON.toJSON(configParamXml);
        Document document = DocumentHelper.createDocument();
        Element config = document.addElement(ROOT_NODE).addElement(ConfigParamXml.CHILD_NODE_CONFIG_FLAG);
        for (String tag : PARAM_CONFIG_TAGS) {
            String value = values.getString(tag);
            config.addElement(tag).setText(value == null ? "" : value);
        }
        // FileOutputStream is opened without append, so the old content is truncated before
        // writing. An IOException is only printed, and the method returns normally either way.
        File file = new File(context.getFilesDir(), PARAM_CONFIG_FILE_NAME);
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        try (OutputStream out = new FileOutputStream(file)) {
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(document);
            // flush pushes the writer's buffered text to the stream before try-with-resources
            // closes it.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
