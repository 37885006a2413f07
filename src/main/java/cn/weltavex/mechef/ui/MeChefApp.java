/*
 * Process-wide startup for the app: on creation it fills MemoryCache with version, screen density
 * and server settings, starts the chat SDK, opens the local database, sets up shared preferences,
 * loads AppCache and configures the global ImageLoader. Every step runs synchronously in
 * Application.onCreate, before any activity starts.
 */
package cn.weltavex.mechef.ui;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.misp.dao.SharedPreUtil;
import cn.weltavex.misp.service.MemoryCache;

import com.easemob.applib.controller.MechefHXSDKHelper;
import com.easemob.chat.EMChat;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

// *****************************************************
//
// @file       MeChefApp.java
// @brief      美厨APP
// @note
// *****************************************************

public class MeChefApp extends Application {
    private FuegoLog log = FuegoLog.getLog(this.getClass());
    /// 离线数据库
    private DbUtils db;
    
    /**
     * Created when the class loads, before onCreate runs, and shared through this static field.
     */
    public static MechefHXSDKHelper hxSDKHelper = new MechefHXSDKHelper();

    /**
     * MemoryCache is filled first, and SharedPreUtil is set up before AppCache.load and
     * UpdateCustomer run. ImageLoader is configured last, so none of the earlier steps may request
     * an image.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        initMemoryCache();
        EMChat.getInstance().init(this);
        // Debug mode is switched on for the chat SDK unconditionally.
        EMChat.getInstance().setDebugMode(true);
        db = DbUtils.create(this);
        SharedPreUtil.initSharedPreference(getApplicationContext());
        AppCache.getInstance().load();
        AppCache.getInstance().UpdateCustomer();
        loadDB();
        initImageCache();
    }

    /**
     * 初始化内存管理
     */
    private void initMemoryCache() {
        // 读取图片密度基准
        PackageManager packageManager = this.getPackageManager();

        PackageInfo packInfo;
        // If reading the app's own package info throws NameNotFoundException, version and density
        // stay unset, but the program name and server settings below are still written.
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

            MemoryCache.setVersionCode(packInfo.versionCode);
            MemoryCache.setVersionName(packInfo.versionName);

            MemoryCache.setDensity(this.getResources().getDisplayMetrics().density);
        } catch (PackageManager.NameNotFoundException e) {
            log.info("can not get the package information");
            e.printStackTrace();
        }
        
        // 设置程序名称
        MemoryCache.setProgramName("MeChef");
        
        // 设置IP地址、端口信息（系统属性mechef.server.ip / mechef.server.port可指向其他服务器）
        MemoryCache.setServerIp(System.getProperty("mechef.server.ip", "203.0.113.21"));
        MemoryCache.setServerPort(System.getProperty("mechef.server.port", "88"));
    }
    
    private void loadDB() {
    }
    
    /**
     * Decoded images in memory are capped at 480 by 800 and loaded by 30 threads at priority
     * NORM_PRIORITY - 2 (5 - 2 = 3). Only one size per image is kept in memory. The memory cache
     * holds 5 * 1024 * 1024 = 5,242,880 bytes and the disc cache 52,428,800 bytes, with MD5-named
     * files. LIFO serves the newest requests first, and downloads time out after 5,000 ms to
     * connect and 30,000 ms to read.
     */
    private void initImageCache() {
        String appName = getResources().getString(R.string.app_name);
        // The cache folder is named after the app_name string resource, so changing that resource
        // moves the cache to a new folder.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), appName + "/imageloader/Cache");  
        // 生成配置文件  
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
                this).memoryCacheExtraOptions(480, 800)  
                // 线程池内加载的数量  
                .threadPoolSize(30).threadPriority(Thread.NORM_PRIORITY - 2)  
                .denyCacheImageMultipleSizesInMemory()  
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))  
                .memoryCacheSize(5 * 1024 * 1024)  
                .discCacheSize(50 * 1024 * 1024)  
                .discCacheFileNameGenerator(new Md5FileNameGenerator())  
                .tasksProcessingOrder(QueueProcessingType.LIFO)  
                .discCacheFileCount(500)  
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))  
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())  
                .imageDownloader(  
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000))  
                .writeDebugLogs()  
                .build();  
        // 全局初始化此配置  
        ImageLoader.getInstance().init(config);  
    }
}
