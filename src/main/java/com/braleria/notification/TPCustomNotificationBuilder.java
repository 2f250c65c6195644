/*
 * Extends the support-library notification builder with a single shared instance and a set of
 * stored integers for a custom notification layout. getInstance creates the instance on the first
 * call and returns it afterwards, so the builder keeps the Context given first and ignores later
 * contexts. The layout, icon and id fields are only stored here and read back through their
 * accessors. Values set on the shared instance persist across every later use of it.
 */
package com.braleria.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class TPCustomNotificationBuilder extends NotificationCompat.Builder{

	
	private int NotificationLargeIcon;
	private int icon;
	private int layoutTitleId;
	private int layoutTextId;
	private int layoutTimeId;
	private int layoutIconId;
	private int layoutIconDrawableId;
	private static TPCustomNotificationBuilder tpcnbuilder;
	private int build_id;
	private int layoutId;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private TPCustomNotificationBuilder(Context context) {
		super(context);
	}
	
	/**
	 * synchronized so two threads cannot both see null and create separate instances.
	 */
	public static synchronized TPCustomNotificationBuilder getInstance(Context context){
		if(tpcnbuilder == null ){
			tpcnbuilder = new TPCustomNotificationBuilder(context);
		}
		return tpcnbuilder;
	}
	
	public int getBuild_id() {
		return build_id;
	}
	public void setBuild_id(int build_id) {
		this.build_id = build_id;
	}
	public int getLayoutId() {
		return layoutId;
	}
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutTextId() {
		return layoutTextId;
	}
	public void setLayoutTextId(int layoutTextId) {
		this.layoutTextId = layoutTextId;
	}
	public int getLayoutTitleId() {
		return layoutTitleId;
	}
	public void setLayoutTitleId(int layoutTitleId) {
		this.layoutTitleId = layoutTitleId;
	}
	public int getLayoutIconId() {
		return layoutIconId;
	}
	public void setLayoutIconId(int layoutIconId) {
		this.layoutIconId = layoutIconId;
	}
	public int getLayoutIconDrawableId() {
		return layoutIconDrawableId;
	}
	public void setLayoutIconDrawableId(int layoutIconDrawableId) {
		this.layoutIconDrawableId = layoutIconDrawableId;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public int getLayoutTimeId() {
		return layoutTimeId;
	}
	public void setLayoutTimeId(int layoutTimeId) {
		this.layoutTimeId = layoutTimeId;
	}

	public int getNotificationLargeIcon() {
		return NotificationLargeIcon;
	}

	public void setNotificationLargeIcon(int notificationLargeIcon) {
		NotificationLargeIcon = notificationLargeIcon;
	}

	
}
