/*
 * Shows a settings screen that reports the size of the web-image cache, clears that cache on tap,
 * and starts a version check on request. onCreate wires the click handlers, and CalculateCacheSize
 * reads the cache size into lSize and writes it to the size label; it runs once at creation and
 * again after each clear, so the field and the label stay in step. The version check is given this
 * activity as its INoNewVersionHandler, which is how OnNoNewVersion gets called back to show a
 * toast.
 */
package com.solrodex.huapan;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevio.fesd77.ACache;
import com.valrevio.fesd77.WebImageView;
import com.solrodex.huapan.Analyze.ClearCacheDataLoader;
import com.solrodex.huapan.Analyze.NewVersionDataLoader;
import com.solrodex.huapan.serverData.VersionInfo;
import com.solrodex.huapan.serverData.cmd_check_version;

public class ActivitySettings extends huapan_activity_base implements VersionInfo.INoNewVersionHandler
{
    /**
     * Byte count from the latest CalculateCacheSize call; the clear handler reads it before
     * clearing, so the figure it logs is the amount being removed.
     */
    protected long lSize;

    @Override
    protected String ConstructAnalyzeEventString()
    {
        // Fixed page name that the base class sends with the TalkingData page start and end
        // events.
        return "Settings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // 设置标题为图片
        ImageView titleImg = (ImageView) findViewById(R.id.img_title);
        titleImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_settings));
        titleImg.setVisibility(View.VISIBLE);

        // 计算缓存的大小
        CalculateCacheSize();

        // 清除缓存
        findViewById(R.id.view_clear_cache)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Must run before mCache.clear(), while lSize still holds the size from
                        // before the clear.
                        ClearCacheDataLoader.RegisterClearCacheEvent(ActivitySettings.this, lSize);

                        ACache mCache = ACache.get(ActivitySettings.this, WebImageView.CACHE_NAME);
                        mCache.clear();

                        // Re-reads the size after clearing so the label and lSize show what is
                        // left.
                        CalculateCacheSize();
                    }
                });


        findViewById(R.id.view_check_new_version)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NewVersionDataLoader.RegisterCheckNewVersion(ActivitySettings.this);
                        // This activity is passed twice, once as context and once as the
                        // INoNewVersionHandler whose OnNoNewVersion can be called back.
                        cmd_check_version.CheckVersion(ActivitySettings.this, ActivitySettings.this);
                    }
                });


        // 设置下一层的返回按钮
        ImageView menu = (ImageView) findViewById(R.id.img_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back));
        menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivitySettings.this.onBackPressed();
            }
        });
    }


    private void CalculateCacheSize()
    {
        // Size of the cache stored under WebImageView.CACHE_NAME, the same cache name the clear
        // handler empties.
        lSize = ACache.getCacheSize(this, WebImageView.CACHE_NAME);

        TextView tv = ((TextView) findViewById(R.id.tv_cache_size));
        tv.setText(ClearCacheDataLoader.Byte2MB(lSize));
    }

    @Override
    public void OnNoNewVersion()
    {
        Toast.makeText(this, "您已经安装了最新版本。", Toast.LENGTH_LONG).show();
    }
}
