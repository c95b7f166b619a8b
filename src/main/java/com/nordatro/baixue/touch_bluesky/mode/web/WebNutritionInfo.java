/*
 * Holds one nutrition row as two plain strings with accessors and no checks; a content such as "12
 * g" stays one text value, with no unit parsed.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * One row of a goods' nutrition table: the item name and its content per serving, both shown as
 * sent.
 */
public class WebNutritionInfo {
    private String item;
    private String content;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
