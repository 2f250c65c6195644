/*
 * A mutable, serializable record of six fields. There is no constructor taking values, so each
 * field must be set after new NewsEntity().
 */
package com.norvavel.tomnews.grid.bean;

import java.io.Serializable;

/**
 * A news item as scraped or shared: title, summary, page and image URLs and the share type.
 */
public class NewsEntity implements Serializable {
	/**
	 * Pinned at 1, so serialized copies stay readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String summary;
	private String source_url;
	private String image_url;
	/**
	 * shareType is free text; nothing here checks its value, and it and every other string start
	 * null.
	 */
	private String shareType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSource_url() {
		return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
