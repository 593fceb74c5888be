/* Stand-in for TalkingData's TCAgent analytics class (not served by any registry): each call writes one log line with tag "TCAgent". */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {}

    public static void onPageStart(Context context, String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, String label, Map<?, ?> map) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " " + map);
    }
}
