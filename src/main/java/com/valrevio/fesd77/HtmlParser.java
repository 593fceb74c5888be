/*
 * Turns an HTML string into Android views. run parses the body with jsoup on the worker thread,
 * and ProceedOneElement walks it depth first, wrapping each recognised element in an HTMLItem
 * inside an AddView2UI runnable. These runnables are posted to the main handler, which appends
 * views to the container in document order. The worker then polls the WebTaskManager once a second
 * to report image progress, and its finally block posts progress 100 and OnComplete. The inherited
 * 60-second watchdog can report OnTimeout while the worker keeps going.
 */
package com.valrevio.fesd77;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.open.utils.ThreadManager;

import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class HtmlParser extends AutoTimeoutThread {

    ////////////////////////////////////////////////
    // static and constants
    private static final int Space_View_Height = 32;

    ////////////////////////////////////////////////
    // implement methods
    @Override
    protected void OnTimeout() {
        // bPostMsg starts true and nothing here changes it, so events reach the handler on the UI
        // thread; OnTimeout itself arrives on the Looper thread that built the parser.
        if(bPostMsg) {
            UIActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fun_EventsHandler.OnTimeout();
                }
            });
        }
        else
            fun_EventsHandler.OnTimeout();
    }

    ////////////////////////////////////////////////
    // class help variable
    class HTMLItem {
        //// constants
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_JPG = 2;
        public static final int TYPE_GIF = 3;
        public static final int TYPE_VIDEO = 4;
        public static final int TYPE_STRONG_TEXT = 5;

        //// variables
        protected int mType = -1;
        /**
         * The meaning depends on mType: text items use only strData1; JPG items hold src and link;
         * GIF items hold src and img style; VIDEO items hold the outer HTML; strong items hold
         * text and link.
         */
        public String strData1, strData2;

        public HTMLItem(int Type, String data) {
            mType = Type;
            strData1 = data;
        }
        public HTMLItem(int Type, String data1, String data2) {
            mType = Type;
            strData1 = data1;
            strData2 = data2;
        }
    }

    /**
     * Built on the worker but run by the main handler, so only the main thread touches lastTV and
     * container.
     */
    class AddView2UI implements Runnable {
        HTMLItem lv_Item;
        WebTaskManager webTaskManager;

        public AddView2UI(HTMLItem item, WebTaskManager _webTaskManager) {
            lv_Item = item;
            webTaskManager = _webTaskManager;
        }

        @Override
        public void run() {
            switch(lv_Item.mType){
                case HTMLItem.TYPE_TEXT:
                    // Consecutive text items share one JustifyTextView: text "A" then "B" give one
                    // view reading "A\n\nB", with the single spacer added when that view was
                    // created.
                    if(lastTV != null) { // can reuse it, append the text
                        lastTV.AppendText("\n\n" + lv_Item.strData1);
                    }
                    else {
                        JustifyTextView tv = new JustifyTextView(UIActivity);
                        tv.SetText(lv_Item.strData1);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        tv.setTextColor(Color.rgb(80,80,80));
                        tv.setLineSpacing(0, 1.3f);
                        tv.setTypeface(android.graphics.Typeface.MONOSPACE);
                        container.addView(tv);

                        AddSpace(Space_View_Height);

                        lastTV = tv; //mark me as the last textview
                    }
                    break;
                // Every non-text item clears lastTV, so text that follows starts a new view.
                case HTMLItem.TYPE_JPG:
                    lastTV = null; // reset

                    WebImageView imageView = new WebImageView(UIActivity);
                    imageView.LoadWebImg(lv_Item.strData1, webTaskManager);
                    AddLink2View(UIActivity, imageView, lv_Item.strData2);
                    container.addView(imageView);

                    AddSpace(Space_View_Height);
                    break;
                case HTMLItem.TYPE_GIF:
                    lastTV = null; // reset

                    WebView webView = new WebView(UIActivity);
                    Element img = new Element(Tag.valueOf("img"), "");
                    // A null src becomes the literal "null". Src "a.gif" with style "width:50px"
                    // gives style "max-width:320px;width:50px", and an absent style leaves
                    // "max-width:320px;".
                    img.attr("src", lv_Item.strData1 == null ? "null" : lv_Item.strData1);
                    img.attr("style", String.format("max-width:%dpx;%s", 320, lv_Item.strData2));
                    String strHtml = img.outerHtml();
                    webView.loadDataWithBaseURL(null, strHtml, "text/html", "UTF8", null);
                    webView.setBackgroundColor(Color.rgb(248, 248, 248));
                    container.addView(webView);

                    AddSpace(Space_View_Height);

                    break;
                // A video item yields only a spacer; strData1 is not read here.
                case HTMLItem.TYPE_VIDEO:
                    lastTV = null; // reset

                    AddSpace(Space_View_Height);
                    break;
                case HTMLItem.TYPE_STRONG_TEXT:
                    lastTV = null; // reset
                    TextView tv = new TextView(UIActivity);
                    tv.setText(lv_Item.strData1);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tv.setTextColor(Color.rgb(51, 51, 51));
                    tv.setLineSpacing(0, 1.3f);
                    tv.setTypeface(android.graphics.Typeface.MONOSPACE);

                    // Bold is faked on the paint so the monospace face stays.
                    TextPaint tp = tv.getPaint();
                    tp.setFakeBoldText(true);

                    if(! gf.isEmptyString(lv_Item.strData2)) {
                        tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        AddLink2View(UIActivity, tv, lv_Item.strData2);
                    }

                    container.addView(tv);

                    AddSpace(Space_View_Height);
                    break;
            }
        }

        /**
         * Height is in raw pixels, because LayoutParams takes pixels, so the 32-pixel gap looks
         * smaller on denser screens.
         */
        protected void AddSpace(int Height) {
            View view = new View(UIActivity);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    Height));
            container.addView(view);
        }
    }

    /**
     * No listener is attached when gf.isEmptyString(strLink) holds, so a JPG found outside an <a>
     * has a null link and stays unclickable.
     */
    public static void AddLink2View(Activity activity, View target, String strLink) {
        if(! gf.isEmptyString(strLink))
        {
            target.setOnClickListener(new HtmlLinkOnClickListener(activity, strLink));
        }
    }
    
    ////////////////////////////////////////////////
    //// variables
    private Activity UIActivity;
    private LinearLayout container;
    private String strHtml;
    WebTaskManager webTaskManager;
    /**
     * Counts every img found, linked or not; run divides by it for image progress.
     */
    private int ImgCount = 0;
    private boolean bPostMsg = true;
    /**
     * Parse sets this before DoWork, which uses it straight away.
     */
    IHtmlParserEvents fun_EventsHandler;
    
    ////////////////////////////////////////////////
    //// html parser state variables
    private JustifyTextView lastTV;
    
    ////////////////////////////////////////////////
    //// constructor
    protected HtmlParser(Activity activity, LinearLayout l, WebTaskManager _webTaskManager, String html) {
        // 1 minute timeout
        super(60000);
        UIActivity = activity;
        container = l;
        webTaskManager = _webTaskManager;
        strHtml = html;
    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because the inherited
     * constructor creates a Handler. Each call builds and starts one parser.
     */
    public static void Parse(Activity activity, LinearLayout l, WebTaskManager _webTaskManager, String html, IHtmlParserEvents eventsHandler) {
        HtmlParser parser = new HtmlParser(activity, l, _webTaskManager, html);
        parser.fun_EventsHandler = eventsHandler;
        parser.DoWork();
    }

    ////////////////////////////////////////////////
    //// public method
    @Override
    protected void DoWork() {
        if(bPostMsg) {
            // OnStart is posted here and posted again from run once a body is found, so handlers
            // may see it twice.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fun_EventsHandler.OnStart();
                }
            });
        }
        else
            fun_EventsHandler.OnStart();
        super.DoWork();
    }

    ////////////////////////////////////////////////
    //// private method
    // parses the html body, then waits for the image downloads to finish
    @Override
    public void run() {
        try {
            int nRemainImg = 0;
            // Early progress is a random 0 to 4 percent, and after the walk a random 0 to 19
            // percent, both reported before any image counts exist.
            ReportLoadingPercentage(new Random().nextInt(5));

            Elements mElements = Jsoup.parse(strHtml).select("body");
            if (mElements != null) {
                Element body = mElements.first();
                if (body != null) {
                    if(fun_EventsHandler != null)
                        ThreadManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                fun_EventsHandler.OnStart();
                            }
                        });
                    // This only queues runnables; the views are built later, in posting order, on
                    // the main thread.
                    ProceedOneElement(body);

                    ReportLoadingPercentage(new Random().nextInt(20));

                    if(webTaskManager != null) {
                        nRemainImg = webTaskManager.getTaskCount();
                        // Polls once a second until the manager reports no tasks: with 4 images
                        // and 1 task left, the report is (4-1)/4*100 = 75.
                        while (nRemainImg > 0) {
                            Thread.sleep(1000);

                            int LoadingPercentage = (int) (((float) (ImgCount - nRemainImg) / ImgCount) * 100);
                            ReportLoadingPercentage(LoadingPercentage);
                            nRemainImg = webTaskManager.getTaskCount();
                        }

                        // Adds a grace period of 100 ms per image, for example 400 ms for 4
                        // images, before completion.
                        Thread.sleep(ImgCount * 100);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            // finally also runs after an interrupt or any other exception, so the timer is
            // cancelled and OnComplete still follows, even after OnTimeout has fired.
            Cleanup();

            if(bPostMsg) {
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        fun_EventsHandler.OnProgessChange(100);
                        fun_EventsHandler.OnComplete();
                    }
                });
            }
            else {
                fun_EventsHandler.OnProgessChange(100);
                fun_EventsHandler.OnComplete();
            }
        }
    }

    private synchronized void ReportLoadingPercentage(int ImgLoadingPercentage) {
        if(bPostMsg) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fun_EventsHandler.OnProgessChange(ImgLoadingPercentage);
                }
            });
        }
        else
            fun_EventsHandler.OnProgessChange(ImgLoadingPercentage);
    }

    /**
     * Walks element children depth first, in document order. An element with text and no child
     * elements becomes one text item, while one with child elements is descended into and its own
     * loose text is dropped: <p>Hi <em>x</em></p> yields only "x". Elements without text or
     * children, such as <br>, yield nothing.
     */
    private void ProceedOneElement(final Element nodeParent) {
        Elements nodeChildren = nodeParent.children();
        if (nodeChildren != null) {

            int count = nodeChildren.size();
            for (int i = 0; i < count; i++) {
                Element nodeChild = nodeChildren.get(i);

                if (nodeChild.tagName().equalsIgnoreCase("img")) {
                    String strSrc = nodeChild.attr("src");
                    // Any ".gif" in the URL, in any case and not only the ending, selects the
                    // WebView path; the URL itself is loaded as written.
                    if (strSrc.toLowerCase().indexOf(".gif") != -1) {
                        String strStyle = nodeChild.attr("style");
                        AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_GIF, strSrc, strStyle), webTaskManager));
                    } else {
                        // A JPG found here carries no link.
                        AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_JPG, strSrc), webTaskManager));
                    }

                    // Images inside links are counted where they are found.
                    ImgCount++;
                } else if (nodeChild.tagName().equalsIgnoreCase("object")) {
                    String strDesc = "Flash is not supported right now.";
                    AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_TEXT, strDesc), webTaskManager));
                } else if (nodeChild.tagName().equalsIgnoreCase("video")) {
                    ProceedTag_Video(nodeChild);
                } else if (nodeChild.tagName().equalsIgnoreCase("strong")) {
                    ProceedTag_Strong(nodeChild, null);
                } else if (nodeChild.tagName().equalsIgnoreCase("a")) {
                    ProceedTag_A(nodeChild);
                } else {
                    if (nodeChild.hasText()) {
                        Elements grandChild = nodeChild.children();
                        if (grandChild.size() == 0) {
                            String strData = nodeChild.text();
                            AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_TEXT, strData), webTaskManager));
                            continue;
                        }
                    }

                    ProceedOneElement(nodeChild);
                }
            }
        }
    }

    /**
     * Only direct children are examined, and any other descendant contributes only through the
     * link's whole text. With <a href=h><strong>Go</strong> now</a>, "Go" is shown by itself and
     * then "now" follows as a second linked item; an img nested deeper, say under a span, is not
     * shown.
     */
    private void ProceedTag_A(final Element element_A) {
        // 读取A.href
        String strHref = element_A.attr("href");
        // 如果A下面有SRC，则链接到图片
        // 如果A下面有Strong，取出Text，则链接到大字号
        Elements nodeChildren = element_A.children();
        if (nodeChildren != null) {
            int count = nodeChildren.size();
            for (int i = 0; i < count; i++) {
                Element nodeChild = nodeChildren.get(i);
                if (nodeChild.tagName().equalsIgnoreCase("img")) {
                    ProccedTag_Img(nodeChild, strHref);
                }
                else if (nodeChild.tagName().equalsIgnoreCase("strong")) {
                    ProceedTag_Strong(nodeChild, strHref);
                    // Shown by itself already, so the link's other text below leaves it out.
                    if (nodeChild.children().size() == 0)
                        nodeChild.remove();
                }
            }

            // 其余的按照文字处理
            if (element_A.hasText()) {
                String strData = element_A.text();
                // Linked text is displayed as strong text even when no strong element is present.
                AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_STRONG_TEXT, strData, strHref), webTaskManager));
            }
        }
    }

    /**
     * Counts the image before branching. A GIF keeps its style in the second slot, so it does not
     * carry strLink and is not clickable.
     */
    private void ProccedTag_Img(final Element element_img, String strLink) {
        String strSrc = element_img.attr("src");
        ImgCount++;
        if (strSrc.toLowerCase().indexOf(".gif") != -1) {
            String strStyle = element_img.attr("style");
            AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_GIF, strSrc, strStyle), webTaskManager));
        } else {
            AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_JPG, strSrc, strLink), webTaskManager));
        }
    }

    /**
     * Only a strong element with text and no child elements is shown: <strong>a<em>b</em></strong>
     * yields nothing here, and when it is reached from ProceedOneElement its text is lost
     * entirely.
     */
    private void ProceedTag_Strong(final Element elementStrong, String strLink) {
        if (elementStrong.hasText()) {
            Elements Children = elementStrong.children();
            if (Children.size() == 0) {
                String strData = elementStrong.text();
                AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_STRONG_TEXT, strData, strLink), webTaskManager));
            }
        }
    }

    private void ProceedTag_Video(final Element elementVideo) {
        String strVideoTag = elementVideo.outerHtml();
        AddView(new AddView2UI(new HTMLItem(HTMLItem.TYPE_VIDEO, strVideoTag, null), webTaskManager));
    }

    /**
     * The main handler runs posts in the order queued, so views keep document order.
     */
    private static void AddView( AddView2UI runner) {
        ThreadManager.getMainHandler().post(runner);
    }
    
}
