/*
 * A ScrollView with no behavior of its own, built from layout XML through its two-argument
 * constructor.
 */
package com.solrodex.huapan.ShowDoc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView holding an article's content.
 */
public class ReportScrollView extends ScrollView {
	public ReportScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
