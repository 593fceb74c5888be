/*
 * Base for the app's activities: it locks orientation to no-sensor at creation and reports every
 * resume and pause to Umeng and TalkingData, with each subclass supplying the page name through
 * ConstructAnalyzeEventString.
 */
package com.solrodex.huapan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class huapan_activity_base extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

        // TalkingData 页面统计
        TCAgent.onPageStart(this, ConstructAnalyzeEventString());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, ConstructAnalyzeEventString());
    }

    /**
     * Called on both resume and pause; TalkingData pairs the page start and end by this name.
     */
    protected abstract String ConstructAnalyzeEventString();
}
