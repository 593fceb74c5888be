/*
 * A plain holder for five int values passed around together, with no logic beyond copying them.
 */
package com.valrevio.fesd77;

public class LV_Header_IDs {
    public int drawable_icon;
    public int header_layout_id;
    public int header_arrow_img;
    public int head_tipsTextView;
    public int head_lastUpdatedTextView;

    /**
     * Copies all five fields from src; a null src throws NullPointerException.
     */
    public LV_Header_IDs(LV_Header_IDs src) {
        header_layout_id = src.header_layout_id;
        header_arrow_img = src.header_arrow_img;
        head_tipsTextView = src.head_tipsTextView;
        head_lastUpdatedTextView = src.head_lastUpdatedTextView;
        drawable_icon = src.drawable_icon;
    }

    /**
     * The argument order differs from the field declaration order: drawable_icon comes last.
     */
    public LV_Header_IDs(int _header_layout_id, int _header_arrow_img, int _head_tipsTextView, int _head_lastUpdatedTextView, int _drawable_icon){
        header_layout_id = _header_layout_id;
        header_arrow_img = _header_arrow_img;
        head_tipsTextView = _head_tipsTextView;
        head_lastUpdatedTextView = _head_lastUpdatedTextView;
        drawable_icon = _drawable_icon;
    }

    /**
     * Leaves every field at zero.
     */
    public LV_Header_IDs() {
    }
}
