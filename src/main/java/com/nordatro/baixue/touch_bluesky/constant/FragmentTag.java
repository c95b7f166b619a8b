/*
 * Tag strings for fragments. A lookup by tag finds a fragment only if it was added under the
 * identical string, so the values must stay unique within one fragment manager. Blank lines split
 * settings screens, goods screens, and the combine and detail screens.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class FragmentTag {
    public static final String FRAGMENT_MENU = "menu";
    public static final String FRAGMENT_ADVANCE = "advance";
    public static final String FRAGMENT_MACHINE_SET = "machine_set";
    public static final String FRAGMENT_PARAM = "param";
    public static final String FRAGMENT_SORT = "sort";
    public static final String FRAGMENT_PAYMENT = "payment";
    public static final String FRAGMENT_SENSOR = "sensor";
    public static final String FRAGMENT_CART = "cart";
    public static final String FRAGMENT_AISLE_CHECK = "aisle_check";
    public static final String FRAGMENT_AISLE_SET = "aisle_set";
    public static final String FRAGMENT_IMPORT_OR_EXPORT = "import_or_export";

    /**
     * Value is good_list, singular, like good_detail below.
     */
    public static final String FRAGMENT_GOODS_LIST = "good_list";
    public static final String FRAGMENT_AISLE_GOODS_SHOW = "aisle_goods_show";
    public static final String FRAGMENT_GOODS_SELECT = "goods_select";
    public static final String FRAGMENT_REPERTORY = "repertory";

    public static final String FRAGMENT_COMBINE = "combine";
    public static final String FRAGMENT_GOODS_DETAIL = "good_detail";
}
