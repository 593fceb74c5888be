/* Stand-in for the QQ open SDK's ThreadManager (not served by any registry): hands out a Handler on the current main looper. */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
    private ThreadManager() {}

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
