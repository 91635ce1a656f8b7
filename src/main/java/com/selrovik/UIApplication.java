/*
 * Sets up process-wide state when the app starts. onCreate stores this instance for getInstance,
 * empties the shared static map, and configures the global image loader. It then loads the
 * preference helper, has it create the device UUID, and records the connection type in
 * CURRENT_NETWORK_STATE. BaseActivity reads sp from here and can also overwrite the network state.
 */
package com.selrovik;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selrovik.util.NetWorkUtil;
import com.selrovik.util.PreferenceUtil;

import java.io.File;
import java.util.HashMap;

public class UIApplication extends Application {

	public PreferenceUtil sp;
	public static final int MOBILE = 1;
	public static final int WIFI = 2;
	public static final int NO_NETWORK = 3;
	/**
	 * Stays 0 until onCreate runs netState. After that it holds MOBILE, WIFI or NO_NETWORK.
	 */
	public static int CURRENT_NETWORK_STATE = 0;
	public static boolean CURRENTISSPORT = false;
	public static String CURRENT = "current";
	public static HashMap<String, Object> hashMap = new HashMap<String, Object>();

	/**
	 * Assigned in onCreate, so getInstance returns null if called before the application is
	 * created.
	 */
	private static UIApplication application = null;

	/**
	 * Get APPLICATION instance
	 */
	public static UIApplication getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The map is static and lives for the whole process, so clearing it here means every
		// application start begins with no entries.
		hashMap.clear();
		initImageLoader(getApplicationContext());
		sp = PreferenceUtil.getInstance(getApplicationContext());
		// createMobileUUID is called on sp, so sp must be assigned on the line before it.
		sp.createMobileUUID(getApplicationContext());
		netState(getApplicationContext());
	}

	/**
	 * The memory cache is an LRU of 2 MB and the disk cache is an UnlimitedDiskCache in cacheDir.
	 * Five loader threads run in LIFO order, so the most recently requested image is loaded first.
	 * Downloads use a 5 s connect timeout and a 30 s read timeout.
	 */
	public void initImageLoader(Context context) {
		// Cached images go under the app's own cache directory in "SelroVik/ImageCache".
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "SelroVik/ImageCache");
		// 默认的图片显示选项
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 是否緩存都內存中
				.cacheOnDisc(true)// 是否緩存到sd卡上
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		// 全局的ImageLoader配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(5) // 线程池内加载的数量（default=3）
				.threadPriority(Thread.MIN_PRIORITY + 2) // （default = Thread.NORM_PRIORITY - 1）
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))// 可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024) // 内存缓存的最大值（default
													// 2 * 1024 * 1024）
				.discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
																		// 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(500) // 可以缓存的文件数量
				.defaultDisplayImageOptions(mOptions)
				.discCache(new UnlimitedDiskCache(cacheDir)) // 自定义缓存路径
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// Must run before any screen uses ImageLoader.getInstance() to display images.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 在内存不足的时候释放内存缓存
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees only the in-memory bitmaps; files in the disk cache stay.
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Puts the toast in the centre of the screen with no offset.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(1500);
		toast.show();
	}

	/**
	 * Maps connectivity to a constant. For example, a Wi-Fi connection gives 2, any other live
	 * connection gives 1, and no connection gives 3.
	 */
	private void netState(Context mContext) {
		boolean netAble = NetWorkUtil.isNetworkAvailable(this);
		if (netAble) {
			if (NetWorkUtil.isWifi(mContext)) {
				CURRENT_NETWORK_STATE = WIFI;
			} else {
				CURRENT_NETWORK_STATE = MOBILE;
			}
		} else {
			CURRENT_NETWORK_STATE = NO_NETWORK;
		}
	}

}
