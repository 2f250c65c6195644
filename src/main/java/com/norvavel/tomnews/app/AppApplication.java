/*
 * Application entry point that, on process start, stores itself as a static instance, sets up the
 * global image loader with a disc cache, then starts push registration and tracking according to
 * static flags. getApp returns the instance stored in onCreate, so it is null before onCreate has
 * run. The database helper is fetched lazily by getSQLHelper and closed in onTerminate. The static
 * config fields are read by initPushAndTracker during onCreate, so they must hold their values
 * before startup.
 */
package com.norvavel.tomnews.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norvavel.pktracker.PkTracker;
import com.norvavel.tomnews.db.SQLHelper;
import com.norvavel.tomnews.tool.LogUtil;
import com.braleria.BraleRia;
import com.braleria.interfaceClass.RegistCallback;
import com.braleria.tool.DIdUtil;

import java.io.File;

public class AppApplication extends Application {
    /**
     * Assigned in onCreate; getApp returns null until then.
     */
    private static AppApplication mAppApplication;
    private SQLHelper sqlHelper;
    /**
     * Name passed to PkTracker.init when tracking is enabled.
     */
    public static String pkracker_NAME = "TomNews";
    public static String config_token = "";
    public static String Uid = "";
    /**
     * Only read by initPushAndTracker, which runs in onCreate, so changes made after startup are
     * not picked up here.
     */
    public static boolean config_pktraker = true;
    public static boolean config_braleria = true;
    public static String app_VERSION = "2.0";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls because initPushAndTracker passes mAppApplication to both
        // services.
        mAppApplication = this;
        initImageLoader(getApplicationContext());
        initPushAndTracker();
    }

    public static AppApplication getApp() {
        return mAppApplication;
    }

    /**
     * Created on first call and reused afterwards, so the helper is only built if some caller
     * needs the database.
     */
    public SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = SQLHelper.getInstance(mAppApplication);
        }
        return sqlHelper;
    }

    @Override
    public void onTerminate() {
        // The helper exists only if getSQLHelper was called at least once.
        if (sqlHelper != null) {
            sqlHelper.close();
        }
        super.onTerminate();
    }


    public static void initImageLoader(Context context) {
        // Cache folder for downloaded images, named on disk by the MD5 of each image key.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "tomnews/Cache");// 获取到缓存的目录地址
        Log.d("cacheDir", cacheDir.getPath());
        //创建配置ImageLoader，单例，只需要创建一次，用配置初始化ImageLoad
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3) // 设置线程数量
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 缓存文件名用MD5生成
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
                .discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);// 全局初始化此配置
    }

    private void initPushAndTracker() {
        // Fetched even when push is disabled, because setSwitch_braleria below is called in both
        // cases.
        BraleRia braleRia = BraleRia.getInstance(getApplicationContext());
        if(config_braleria) {
            // Both callbacks only log: the token on success, or the error code and message on
            // failure.
            braleRia.init(mAppApplication, new RegistCallback() {

                @Override
                public void registSucc(String token) {

                    LogUtil.i("braleRia token", token);
                }

                @Override
                public void registFail(String errCode, String errMsg) {
                    LogUtil.i("braleRia errCode", errCode + errMsg);
                }
            });

            //保存设备id
            braleRia.saveCommunityid(DIdUtil.getInstance(getApplicationContext()).getDId());
        }
        // Runs even when config_braleria is false, so push gets switched off explicitly instead of
        // keeping its earlier state.
        braleRia.setSwitch_braleria(config_braleria);
        if(config_pktraker) {
            //pktracker
            PkTracker.init(mAppApplication, pkracker_NAME);
        }
    }

}
