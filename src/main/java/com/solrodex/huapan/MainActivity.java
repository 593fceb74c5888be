/*
 * Main screen: on creation it enables push messaging, starts a version check, creates the database
 * broker and stores it with the device ID, the internal-version flag and the current category in
 * public static fields, then sets up the share SDKs and the document list. g_cur_type selects the
 * document type shown. The random-pick handler and the back key change it, then call
 * UpdateTitleImg to swap the title bitmap and docList.Reload to load the list again. onResume and
 * onPause forward to the list and record a TalkingData page under the local class name, in
 * addition to the event the base class records.
 */
package com.solrodex.huapan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrevio.fesd77.QQShareWorker;
import com.valrevio.fesd77.SinaWeiBoShare.SinaWeiboAuth;
import com.valrevio.fesd77.WebImageView;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.SQLite.db_broker;
import com.solrodex.huapan.UMengPushMsg.MyMsgHandler;
import com.solrodex.huapan.navBar.MyNavBar;
import com.solrodex.huapan.serverData.cmd_check_version;
import com.solrodex.huapan.serverData.cmd_get_list;
import com.solrodex.huapan.wxapi.WXEntryActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

import java.util.Random;

public class MainActivity extends huapan_activity_base
{
    public  static db_broker           g_broker;
    /**
     * True only when the internalVersion string resource parses to 1; parseInt throws if that
     * resource is not an integer.
     */
    public  static boolean             g_bIsInternal;
    public  static int                 g_cur_Catid;
    public  static int                 g_cur_kwid = 0;
    /**
     * Starts at ALL, the type onBackPressed treats as the home type it returns to.
     */
    public  static int                 g_cur_type = DocType.ALL;
    public  static Context             g_context;
    public  static String              DeviceID;

    public  MyNavBar                   myNavBar;
    public  MainListView               docList;

    private ImageView                  titleImg;

    @Override
    protected String ConstructAnalyzeEventString()
    {
        // Built each time the base class resumes or pauses, so it names whichever type is current
        // at that moment, for example "MainActivity=>" plus the text for VIDEO.
        return "MainActivity=>" + DocType.Type2String(g_cur_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).setNotificationClickHandler(new MyMsgHandler());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_toolbar);
        PushAgent.getInstance(this).onAppStart();

        cmd_check_version.CheckVersion(this);

        // 缺省加载的栏目标号
        g_cur_Catid = cmd_get_list.catid_normal;
        g_bIsInternal = Integer.parseInt( getString(R.string.internalVersion) ) == 1;

        // 创建数据库
        g_broker = new db_broker(this);

        // 获取设备ID
        DeviceID = gf.GetDeviceID(this);

        // 设置活动上下文
        cmd_get_list.SetContext(this);

        // 设置图文消息加载过程中的默认图片
        WebImageView.SetDefaultImg(this, R.drawable.ic_loading, R.drawable.ic_noimg);



        // 初始化朋友圈微信SDK
        WXEntryActivity.Initialize(this);

        // 初始化QQ
        QQShareWorker.checkInstallation(this);

        // 初始化新浪微博
        SinaWeiboAuth.checkInstallation(this);

        // 获取接口
        docList = (MainListView) findViewById(R.id.lv_doc);
        // The list is initialised with this activity before MyNavBar is created.
        docList.InitListView(this);
        myNavBar = new MyNavBar(this);

        // 加载标题Bar的图片
        titleImg = (ImageView) findViewById(R.id.img_title);
        titleImg.setVisibility(View.VISIBLE);

        View no_favorite = findViewById(R.id.no_favorite);
        no_favorite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // onClick already runs on the UI thread, so the Runnable runs at once.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int [] Options = {DocType.HEADLINE, DocType.TOP_SHARE, DocType.TOP_VIEW, DocType.VIDEO};
                        Random rand = new Random();
                        // nextInt(5) gives 0 to 4 while Options has 4 entries; the modulo maps 4
                        // back to 0, so HEADLINE comes up with chance 2/5 and each other type with
                        // 1/5 (for example 4 % 4 = 0 selects HEADLINE).
                        int id = rand.nextInt(5);
                        id%= Options.length; // 取模保证下标不越界
                        g_cur_type = Options[id];
                        UpdateTitleImg();

                        // 重新装载数据
                        docList.Reload();
                    }
                });
            }
        });
    }

    protected void onResume()
    {
        super.onResume();
        docList.OnResume();
        // Records a second page under the local class name, alongside the type-based name that
        // super.onResume() already sent.
        TCAgent.onPageStart(this, getLocalClassName());
    }
    protected void onPause()
    {
        super.onPause();
        docList.OnPause();
        TCAgent.onPageEnd(this, getLocalClassName());
    }
    protected void onDestroy()
    {
        // Nothing is released here beyond what the superclass does.
        super.onDestroy();
    }

    /**
     * Close() returning false means the nav bar was already closed. The title and list are changed
     * in the same step so the header always matches the loaded type.
     */
    @Override
    public void onBackPressed()
    {
        // 先关闭导航栏，如果导航栏打开的话，优先关闭导航栏；
        // 如果导航栏已经是关闭的，非首页类型时切回首页，否则退出。

        if (!myNavBar.Close())
        {
            // 如果当前不是首页类型，切回首页
            if(g_cur_type != DocType.ALL)
            {
                g_cur_type = DocType.ALL;
                UpdateTitleImg();
                // 重新装载数据
                this.docList.Reload();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    /**
     * Decodes a new bitmap from resources on each call. A type not listed in the switch leaves the
     * current title image unchanged.
     */
    public void UpdateTitleImg()
    {
        Bitmap bp;
        switch(g_cur_type)
        {
            case DocType.TOP_SHARE:
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_topshare);
                break;
            case DocType.TOP_VIEW:
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_topview);
                break;
            case DocType.FAVORITES:
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_favorite);
                break;
            case DocType.ALL:
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.title);
                break;
            case DocType.HEADLINE:
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_headline);
                break;
            case DocType.VIDEO:
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_video);
                break;
            default:
                return;
        }
        titleImg.setImageBitmap(bp);
    }
}
