/*
 * Scrapes HTML pages with Jsoup after fetching them through DataUtil.doGet in a given charset. It
 * builds channel lists from navigation links, slide items from a slide box, and titles, summaries
 * and images from title and meta tags. getCharset and matchCharset read the charset from a page's
 * Content-Type meta tag and are used before fetching picture pages. A failed or empty fetch makes
 * each method return null.
 */
package com.norvavel.tomnews.network;

import com.norvavel.tomnews.grid.bean.ChannelItem;
import com.norvavel.tomnews.grid.bean.CommonException;
import com.norvavel.tomnews.grid.bean.NewsEntity;
import com.norvavel.tomnews.tool.DataUtil;
import com.norvavel.tomnews.tool.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsItemSplider {

	public static ArrayList<ChannelItem> getNewsChannelItem(String url) {
		String html = "";
		try {
			// A fetch failure is printed and leaves html empty, which returns null below.
			html = DataUtil.doGet(url, "GBK");
		} catch (CommonException e) {
			e.printStackTrace();
		}

		if (html == null || "".equals(html)) {
			return null;
		}
		ArrayList<ChannelItem> cList = new ArrayList<ChannelItem>();
		// The first entry is the page itself with a fixed name; no ids are set on any entry.
		ChannelItem item0 = new ChannelItem();
		item0.setName("首页");
		item0.setUrl(url);
		cList.add(item0);
		Document doc = Jsoup.parse(html);
		String selector = "div.top>div.nav>ul>li>a";
		// Each anchor in the nav list becomes one channel, named by its text and pointing at its
		// href as written.
		Elements links0 = doc.select(selector);
		for (Element link0 : links0) {
			String href = link0.attr("href");
			String text = link0.text();
			LogUtil.i(text, href);
			ChannelItem item = new ChannelItem();
			item.setName(text);
			item.setUrl(href);
			cList.add(item);
		}
		return cList;
	}

	public static ArrayList<NewsEntity> getNewsPicture(String url) {
		String charset = "GB2312";
		// Charset detection makes its own request through Jsoup before DataUtil fetches the page
		// again. GB2312 is kept only if detection throws.
		try {
			charset = getCharset(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String html = "";
		try {
			html = DataUtil.doGet(url, charset);
		} catch (CommonException e) {
			e.printStackTrace();
		}

		if (html == null || "".equals(html)) {
			return null;
		}

		ArrayList<NewsEntity> pList = new ArrayList<NewsEntity>();
		Document doc = Jsoup.parse(html);
		String selector = "div.slideBox>div.bd>ul>li";
		Elements links0 = doc.select(selector);
		// Ids run 0, 1, 2 and so on in document order.
		int i = 0;
		for (Element link0 : links0) {
			NewsEntity item = new NewsEntity();
			String image_url="";
			String summary="";
			Elements imgs = link0.select("img");
			if (imgs != null&&imgs.size()!=0) {
				 // Called on Elements, attr gives the first image having src. A root-relative path
				 // gets a fixed host prepended.
				 image_url = imgs.attr("src");
				if(image_url.trim().startsWith("/")){
					image_url = "http://view.portal.example"+image_url;
				}
			}
			Elements spans = link0.select("p");
			if (spans != null&&spans.size()!=0) {
				// The text of every p in the item is joined into one summary.
				summary = spans.text();
			}
			item.setId(i);
			item.setSource_url(image_url);
			item.setSummary(summary);
			pList.add(item);
			i++;
			LogUtil.i("getNewsPicture"," id:"+item.getId()+" url:"+item.getSource_url()+" text:"+item.getSummary());
		}
		return pList;

	}

	public static String getCharset(String url) throws Exception {
		org.jsoup.nodes.Document doc = Jsoup.parse(new URL(url), 6000);
		String selector = "meta[http-equiv=Content-Type]";
		Elements ts = doc.select(selector);
		// Only the first matching meta tag is read. Without one the result is "GBK", and the page
		// is fetched with a 6000 ms timeout.
		for (Element content : ts) {
			return matchCharset(content.toString());
		}
		return "GBK";
	}

	public static String matchCharset(String metaS) {
		// <meta
		// http-equiv="Content-Type" content="text/html; charset=utf-8" />
		String reg = "(?<=charset=)([^\"]+)(?=\")";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(metaS);
		if (m.find()) {
			return m.group();
		}

		return "GBK";

	}

	public static NewsEntity getAutoNewsTitle(String url) {
		String html = "";
		try {
			html = DataUtil.doGet(url, "UTF-8");
		} catch (CommonException e) {
			e.printStackTrace();
			return null;
		}
		if (html == null || "".equals(html)) {
			return null;
		}
		Document doc = Jsoup.parse(html);
		NewsEntity item = new NewsEntity();
		String title ="";
		Elements h1s = doc.select("title");
		// A page without a title element gives an empty title.
		title = h1s.isEmpty() ? "" : h1s.first().text();
		item.setTitle(title);

		LogUtil.i("getAutoNewsTitle","title:"+item.getTitle());
		return item;
	}

	public static NewsEntity getPicNewsTitle(String url) {
		// UTF-8 is used only when getCharset throws.
		String charset = "UTF-8";
		try {
			charset = getCharset(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String html = "";
		try {
			html = DataUtil.doGet(url, charset);
		} catch (CommonException e) {
			e.printStackTrace();
			return null;
		}
		if (html == null || "".equals(html)) {
			return null;
		}
		Document doc = Jsoup.parse(html);
		NewsEntity item = new NewsEntity();
		String title = "";
		Elements h1s = doc.select("title");
		title = h1s.isEmpty() ? "" : h1s.first().text();
		item.setTitle(title);
		String summary = "";
		Elements links0 = doc.select("meta[name=Description]");
		// Summary and image URL are set only when their meta tags exist and are otherwise left as
		// NewsEntity's defaults.
		if(links0.size()>0){
			summary = links0.get(0).attr("content");
			item.setSummary(summary);
		}
		String image_url ="";
		Elements links1 = doc.select("meta[name=Imageurl]");
		if(links1.size()>0){
			image_url = links1.get(0).attr("content");
			item.setImage_url(image_url);
		}
		LogUtil.i("getPicNewsTitle","title:"+item.getTitle()+" description:"+item.getSummary()+"Imageurl:"+item.getImage_url());
		return item;
	}
}
