/*
 * Checks NewsItemSplider's scraping of channel links, slide images and article titles from pages
 * served in GBK or UTF-8, its charset detection, and its null results when a page can't be
 * fetched. It also checks LoadingDialog's spinner and progress bar. Pages are served through
 * Stage, either with page() or with a pages entry whose third element names the body's charset.
 */
package com.norvavel.tomnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.norvavel.tomnews.activity.XYActivity;
import com.norvavel.tomnews.grid.bean.ChannelItem;
import com.norvavel.tomnews.grid.bean.NewsEntity;
import com.norvavel.tomnews.network.NewsItemSplider;
import com.norvavel.tomnews.view.LoadingDialog;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(FreshProcessRunner.class)
public class PagesTest extends Stage {
    private static final String HOST = "http://127.0.0.1:18083";

    @Test
    public void scrapesChannelsSlidesAndTitlesInTheirCharsets() throws Exception {
        // The three-element entry adds GBK as the body's charset.
        pages.put("/nav.html", new String[]{"text/html", "<html><body><div class=\"top\"><div class=\"nav\"><ul>"
                + "<li><a href=\"/sports/\">体育</a></li><li><a href=\"http://x.example/money\">财经</a></li></ul></div></div></body></html>", "GBK"});
        ArrayList<ChannelItem> channels = NewsItemSplider.getNewsChannelItem(HOST + "/nav.html");
        // Three items: a first one named 首页 pointing at the page itself, then one per nav link.
        assertEquals(3, channels.size());
        assertEquals("首页", channels.get(0).getName());
        assertEquals(HOST + "/nav.html", channels.get(0).getUrl());
        assertEquals("体育", channels.get(1).getName());
        // Relative hrefs are kept as written.
        assertEquals("/sports/", channels.get(1).getUrl());

        page("/slides.html", "text/html", "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head>"
                + "<body><div class=\"slideBox\"><div class=\"bd\"><ul><li><img src=\"/img/1.jpg\"><p>第一张</p></li>"
                + "<li><img src=\"http://img.example/2.jpg\"><p>second</p></li></ul></div></div></body></html>");
        // The charset comes from the meta tag.
        assertEquals("UTF-8", NewsItemSplider.getCharset(HOST + "/slides.html"));
        ArrayList<NewsEntity> slides = NewsItemSplider.getNewsPicture(HOST + "/slides.html");
        assertEquals(2, slides.size());
        assertEquals("http://view.portal.example/img/1.jpg", slides.get(0).getSource_url());
        assertEquals("第一张", slides.get(0).getSummary());
        assertEquals(1, slides.get(1).getId());
        assertEquals("http://img.example/2.jpg", slides.get(1).getSource_url());

        page("/article.html", "text/html", "<html><head><title>新闻标题</title><meta name=\"Description\" content=\"摘要\">"
                + "<meta name=\"Imageurl\" content=\"http://img.example/a.jpg\"></head><body></body></html>");
        // With no charset in any meta tag, GBK is assumed.
        assertEquals("GBK", NewsItemSplider.getCharset(HOST + "/article.html"));
        assertEquals("新闻标题", NewsItemSplider.getAutoNewsTitle(HOST + "/article.html").getTitle());
        pages.put("/gbk.html", new String[]{"text/html", "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gbk\" />"
                + "<title>图片新闻</title><meta name=\"Description\" content=\"图说\"></head></html>", "GBK"});
        NewsEntity picture = NewsItemSplider.getPicNewsTitle(HOST + "/gbk.html");
        assertEquals("图片新闻", picture.getTitle());
        assertEquals("图说", picture.getSummary());
        // There is no Imageurl meta here, so the image URL stays null.
        assertNull(picture.getImage_url());
        page("/untitled.html", "text/html", "<html><head></head><body>正文</body></html>");
        // A page without a title gives an empty title, not null.
        assertEquals("", NewsItemSplider.getAutoNewsTitle(HOST + "/untitled.html").getTitle());
        assertEquals("", NewsItemSplider.getPicNewsTitle(HOST + "/untitled.html").getTitle());
        // matchCharset returns the value as written, lower case included, and GBK when charset has
        // no value.
        assertEquals("utf-8", NewsItemSplider.matchCharset("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"));
        assertEquals("GBK", NewsItemSplider.matchCharset("<meta charset>"));
    }

    @Test
    public void anUnreachablePageGivesNoResult() {
        // Both a port with nothing expected on it and a missing page on the served host give null
        // instead of throwing.
        assertNull(NewsItemSplider.getNewsChannelItem("http://127.0.0.1:18099/nav.html"));
        assertNull(NewsItemSplider.getNewsPicture(HOST + "/missing.html"));
        assertNull(NewsItemSplider.getAutoNewsTitle("http://127.0.0.1:18099/a.html"));
        assertNull(NewsItemSplider.getPicNewsTitle("http://127.0.0.1:18099/a.html"));
    }

    @Test
    public void loadingDialogShowsHidesAndShowsProgress() {
        XYActivity activity = Robolectric.buildActivity(XYActivity.class, new Intent().putExtra("type", "xy")).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        assertFalse(loading.isShow());
        loading.show();
        assertTrue(loading.isShow());
        // show() opens a ProgressDialog with a loading message.
        assertEquals("正在加载…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        loading.hide();
        assertFalse(loading.isShow());
        loading.show();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // showHorizontal opens a second dialog: a bar with max 100 that can't be cancelled.
        loading.showHorizontal();
        assertTrue(loading.isShow());
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, bar.getMax());
        assertFalse(shadowOf(bar).isCancelable());
        // One hide() closes both the bar and the earlier spinner.
        loading.hide();
        assertFalse(bar.isShowing());
        assertFalse(spinner.isShowing());
    }
}
