package com.valrevio.fesd77;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.widget.TextView;

/**
 * TextView for article paragraphs, its lines justified where the platform can (API 26 and up).
 */
public class JustifyTextView extends TextView
{
	public JustifyTextView(Context context)
	{
		super(context);
		// setJustificationMode exists only from API 26; older versions keep the default line
		// layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
	}

	public void SetText(String text)
	{
		setText(text);
	}

	public void AppendText(String text)
	{
		append(text);
	}
}
