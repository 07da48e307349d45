/*
 * Sets up process-wide state when the application starts: it stores the application context for
 * static access and, only in the process whose name equals the package name, initialises
 * ApplicationTools, the image loader and PrefManager. The image loader is first configured with an
 * LRU disk cache under the app cache directory; if building that cache throws IOException, it is
 * configured again without a disk cache, and the singleton is initialised only when a
 * configuration was built.
 */
package com.welnevio.app.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.utils.ApplicationTools;
import com.utils.LogUtils;
import com.utils.PrefManager;

import java.io.File;
import java.io.IOException;

public class DaoziApplication extends Application {

	/**
	 * Set at the start of onCreate, so getContext returns null if called before the application is
	 * created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		String procName = getCurProcessName(this);
		// A null name, from no matching process entry, also skips setup, as does any process whose
		// name differs from the package name.
		if (procName != null&& procName.equalsIgnoreCase(getPackageName())) {
			ApplicationTools.init(this);
			init();
		}
	}
	
	
	/**
	 * 初始化
	 */
	private void init(){
		initImageLoader();
		// Runs after the image loader is set up, inside the same main-process check, so other
		// processes never initialise PrefManager here.
		PrefManager.initializeInstance(getApplicationContext(), "com.app.welnevio");
	}
	
	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader(){
        File cacheDir = StorageUtils.getCacheDirectory(this);
		LogUtils.i("Tester", "----------------///***");
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of alpha.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)                     // 启用内存缓存
				.cacheOnDisk(true)                       // 启用外存缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)    // 设置图片的解码类型
				.build();
		ImageLoaderConfiguration config = null;

		// The LruDiscCache constructor can throw IOException while preparing the cache directory,
		// which is what routes setup to the catch branch.
		try {
			config = new ImageLoaderConfiguration.Builder(DaoziApplication.this)
					.defaultDisplayImageOptions(defaultOptions)
                    .denyCacheImageMultipleSizesInMemory()  // 拒绝缓存多个图片
					.memoryCache(new WeakMemoryCache())   //使用弱引用缓存
					.memoryCacheSize(2 * 1024 * 1024)  // 2 Megabytes
					.memoryCacheSizePercentage(13)
					.diskCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(),
							280 * 1024 * 1024))
					.diskCacheSize(50 * 1024 * 1024) // 50 M bytes
					.threadPoolSize(5)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.imageDownloader(new BaseImageDownloader(DaoziApplication.this))
					.imageDecoder(new BaseImageDecoder(true))
					.writeDebugLogs()
					.build();
		} catch (IOException e) {
			// 磁盘缓存创建失败时不使用磁盘缓存
			config = new ImageLoaderConfiguration.Builder(DaoziApplication.this)
					.defaultDisplayImageOptions(defaultOptions)
					.denyCacheImageMultipleSizesInMemory()  // 拒绝缓存多个图片
					.memoryCache(new WeakMemoryCache())   //使用弱引用缓存
					.memoryCacheSize(2 * 1024 * 1024)  // 2 Megabytes
					.memoryCacheSizePercentage(13)
					.threadPoolSize(5)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.imageDownloader(new BaseImageDownloader(DaoziApplication.this))
					.imageDecoder(new BaseImageDecoder(true))
					.writeDebugLogs()
					.build();
			// The fallback configuration is built before the trace is printed, so the finally
			// block still finds a configuration to initialise with.
			e.printStackTrace();
		}finally {
			// config stays null only if both builds throw, in which case the ImageLoader singleton
			// is left uninitialised.
			if(config!=null){
				ImageLoader.getInstance().init(config);
			}
		}

	}
	
	// 获取当前运行的进程名
	public static String getCurProcessName(Context context) {
		// Matches this process's pid against the running app processes to find its name.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		// Reached when no entry carries this pid; callers treat the result as "not the main
		// process".
		return null;
	}

	public static Context getContext() {
		return context;
	}

}
