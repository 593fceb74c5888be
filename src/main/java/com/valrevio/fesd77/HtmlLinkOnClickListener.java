/*
 * Opens a stored link when a view is clicked: onClick parses the string into a Uri and starts an
 * ACTION_VIEW activity from the held Activity, so the string is read only at click time.
 */
package com.valrevio.fesd77;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class HtmlLinkOnClickListener implements View.OnClickListener {
    ////////////////////////////////////////////////
    //// variables
    private Activity UIActivity;
    private String strLink;

    public HtmlLinkOnClickListener(Activity activity, String link){
        UIActivity = activity;
        strLink = link;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(strLink);
        UIActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
