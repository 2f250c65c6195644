/*
 * Posts system notifications for push messages, either from a plain builder or from a
 * caller-supplied custom builder. Tapping a notification fires a broadcast that carries the
 * serialized TPClickedResult under "notice", and PushBroadcastReceiver handles it. A static
 * counter supplies both the notification id and the PendingIntent request code and advances after
 * each post, so successive notifications stack instead of replacing one another.
 */
package com.braleria.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.braleria.info.Contents;
import com.braleria.tool.PackageInfos;

public class Notify {

	/**
	 * Shared by both notifcation methods; it starts at 1 and is incremented once per posted
	 * notification.
	 */
	private static int MessageID=1;
	public static Notify notify;

	public static void notifcation(Context context,TPClickedResult clickedResult){

		long  currentTimeMillis=System.currentTimeMillis();


		Intent notifyintent = new Intent();
		notifyintent.setAction(Contents.notificationclick);
		// Addressing the broadcast to this package keeps other apps' receivers for the same action
		// from getting the click; FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even while
		// the app is in the stopped state.
		notifyintent.setPackage(context.getPackageName());
		notifyintent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Bundle b = new Bundle();
		b.putSerializable("notice",clickedResult);
		notifyintent.putExtras(b);
		// A distinct request code per notification keeps each PendingIntent separate, so
		// FLAG_UPDATE_CURRENT does not overwrite the "notice" extra of earlier notifications still
		// on screen.
		PendingIntent pi = PendingIntent.getBroadcast(context, MessageID, notifyintent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder=new Notification.Builder(context);
		builder.setAutoCancel(true);
		builder.setContentTitle(clickedResult.getTitle());
		builder.setContentIntent(pi);
		builder.setContentText(clickedResult.getContent());
		builder.setTicker(clickedResult.getMsgvicetitle());
		builder.setWhen(currentTimeMillis);
		builder.setSmallIcon(PackageInfos.getResId(context, "ic_launcher", "drawable"));
		Notification notification=builder.build();

		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(MessageID, notification);


		MessageID ++;
	}

	public static void notifcation(Context context,TPClickedResult clickedResult,
			TPCustomNotificationBuilder builder){

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notifyintent = new Intent();
		notifyintent.setAction(Contents.notificationclick);
		notifyintent.setPackage(context.getPackageName());
		notifyintent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Bundle b = new Bundle();
		b.putSerializable("notice",clickedResult);
		notifyintent.putExtras(b);
		PendingIntent pi = PendingIntent.getBroadcast(context, MessageID, notifyintent, PendingIntent.FLAG_UPDATE_CURRENT);

		long  currentTimeMillis=System.currentTimeMillis();
	
		// With no custom builder this repeats the plain path. Otherwise the caller's builder keeps
		// its own icon and other settings; only text, time, tap intent and auto-cancel are
		// overwritten, and no defaults are applied.
		if(builder == null){
			
			Notification.Builder builder2=new Notification.Builder(context);
			builder2.setAutoCancel(true);
			builder2.setContentTitle(clickedResult.getTitle());
			builder2.setContentIntent(pi);
			builder2.setContentText(clickedResult.getContent());
			builder2.setTicker(clickedResult.getMsgvicetitle());
			builder2.setWhen(currentTimeMillis);
			builder2.setSmallIcon(PackageInfos.getResId(context, "ic_launcher", "drawable"));
			Notification notification=builder2.build();

			notification.defaults = Notification.DEFAULT_ALL;

			mNotificationManager.notify(MessageID, notification);

			MessageID ++;
			
		}
		else{

			builder.setAutoCancel(true);
			builder.setContentTitle(clickedResult.getTitle());
			builder.setContentIntent(pi);
			builder.setContentText(clickedResult.getContent());
			builder.setTicker(clickedResult.getMsgvicetitle());
			builder.setWhen(currentTimeMillis);
			Notification notification=builder.build();

			mNotificationManager.notify(MessageID, notification);


			MessageID ++;
		}
	
	}

	static void toast(Context context,CharSequence text,int duration){

		Toast.makeText(context, text,duration)

		.show();

	}


}
