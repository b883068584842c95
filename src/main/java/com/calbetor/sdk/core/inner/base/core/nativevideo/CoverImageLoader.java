/*
 * Extracts a cover frame from a video, taken from the locally cached copy when one exists and
 * otherwise from the URL, and hands it to a listener on a worker thread. loadImage queues a
 * SaveFrameThread on a fixed pool of five threads. That task first asks ImageCacheManager for a
 * cached bitmap; on a miss it extracts a frame, writes it as a JPEG into the cache store's
 * directory, and reports the result. LoadFrameThread is an inner class that instead uses the
 * singleton's in-memory LruCache, can blur the frame, and then stores it in that cache.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.LruCache;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.MD5Util;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheStore;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads the first frame of a video as a cover bitmap.
 * Frames are kept in a memory cache and saved as JPEG files in the directory of {@link ImageCacheStore}.
 */

public final class CoverImageLoader {
	/**
	 * Cached frame for view.
	 */
	private  LruCache<String, Bitmap> frameCache;

	/**
	 * Created lazily by getInstance, so frameCache exists only after the first getInstance call.
	 */
	private static CoverImageLoader instance;

	/**
	 * 线程池
	 */
	static ThreadPoolExecutor threadPools = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);

	/**
	 * 接口回调
	 */
	public interface OnLoadImageListener {
		/**
		 * Runs on the pool or worker thread, not the main thread, and receives null when no frame
		 * could be produced.
		 */
		public void onLoadImage(Bitmap bitmap);
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance and one
	 * frameCache.
	 */
	public static synchronized CoverImageLoader getInstance() {
		if (instance == null) {
			instance = new CoverImageLoader();
		}
		return instance;
	}
	
	private CoverImageLoader() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Budget is a quarter of the maximum heap in bytes; for example, a 256 MB heap gives a 64
        // MB cache.
        int cacheSize = maxMemory / 4;
        frameCache = new LruCache<String, Bitmap>(cacheSize) {
        	
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures entries in bytes to match cacheSize; a 1280x720 ARGB_8888 frame counts
                // 1280*720*4 = 3,686,400.
                return value.getByteCount();
            }
        };
	}

	/**
	 * 加载图片的方法
	 * @param url
	 *            视频地址
	 * @param listener
	 *            监听器
	 */
	public static void loadImage( String url, OnLoadImageListener listener) {
		// The Thread object is used only as a Runnable and is never started itself; beyond five
		// running tasks, further requests wait in the pool's queue.
		threadPools.execute(new SaveFrameThread(listener,url));
	}

	/**
	 * Get bitmap from the memory cache. Return null if not exist cache.
	 * 
	 * @param url
	 * @return Bitmap
	 */
	final Bitmap getCachedBitmap(String url) {
		return frameCache.get(url);
	}	
	
	/**
	 * 线程用来读取视频 第一帧图片
	 */
	public final class LoadFrameThread extends Thread {
		/**
		 * Non-static, so it must be created through an instance, e.g. getInstance().new
		 * LoadFrameThread(...).
		 */
		public LoadFrameThread(boolean needTransform,OnLoadImageListener listener,String videoUri) {
			this.listener = listener;
			this.needTransform = needTransform;
			this.videoUri = videoUri;
		}
		private boolean needTransform;
		private OnLoadImageListener listener;
		private String videoUri;
		public void run() {
			Bitmap videoFrame = null;
			if ((frameCache != null) && (frameCache.get(videoUri) != null)) {
				videoFrame = frameCache.get(videoUri);
			} else {
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				LogUtil.d("---video url:"+videoUri);
				try{
					String path = FileCacheUtil.getCacheFilePath(SdkContext.getContext(), videoUri);
					LogUtil.d("---video file path:"+path);
					// Prefers the locally cached video file over the network URL, which is opened
					// with no extra headers.
					if(FileCacheUtil.isFileCached(SdkContext.getContext(), videoUri)){
						LogUtil.d("set path");
						media.setDataSource(path);
					}else{
						LogUtil.d("set url:");
						media.setDataSource(videoUri, new HashMap<String,String >());
					}
					videoFrame = media.getFrameAtTime();
					// If no frame is returned, this line throws, the catch below swallows it, and
					// videoFrame stays null.
					LogUtil.d("count:" + videoFrame.getByteCount());
				}catch(Throwable e){
					e.printStackTrace();
				}finally{
					try {
						media.release();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try{
				if (listener != null && videoFrame != null) {
					// The blurred bitmap replaces videoFrame and is what gets cached below, so
					// later cache hits return the blurred frame.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && needTransform == true) {
						videoFrame = StackBlur.blur(videoFrame);
					}
					listener.onLoadImage(videoFrame);
				} else if (listener != null) {
					listener.onLoadImage(null);
				}

				// 如果缓存中没有
				if ((getCachedBitmap(videoUri) == null) && (videoFrame != null)) {
					frameCache.put(videoUri, videoFrame);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 先去缓存里面找，找到直接返回，没有找到就去截取并且存入缓存
	 */

	public static final class SaveFrameThread extends Thread {

		public SaveFrameThread(OnLoadImageListener listener, String videoUri) {
			this.listener = listener;
			this.videoUri = videoUri;
		}
		private OnLoadImageListener listener;
		private String videoUri;

		public void run() {
			//把  图片先去缓存里面取  直接调用 ImageCacheManager 方法取缓存
			Bitmap videoFrame = ImageCacheManager.getInstance(Utils.getContext()).getCachedBitmap(videoUri);


			if(videoFrame == null){
				// 缓存中没有，从视频中截取第一帧
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				LogUtil.d("---video url:"+videoUri);
				try{
					String path = FileCacheUtil.getCacheFilePath(SdkContext.getContext(), videoUri);
					LogUtil.d("---video file path:"+path);
					if(FileCacheUtil.isFileCached(SdkContext.getContext(), videoUri)){
						LogUtil.d("set path");
						media.setDataSource(path);
					}else{
						LogUtil.d("set url:");
						media.setDataSource(videoUri, new HashMap<String,String >());
					}
					// If getFrameAtTime returns null, compress below throws, that exception is
					// caught by the inner handler, and the listener is then given null.
					videoFrame = media.getFrameAtTime();

					// 保存到磁盘缓存：先写入 .tmp 文件，写入成功后再重命名
					ImageCacheStore store = ImageCacheManager.getInstance(Utils.getContext()).cacheStore;
					FileOutputStream stream = null;
					try {
						LogUtil.d("Save BitmapReady to save picture");
						String md5 = MD5Util.getMD5(videoUri);
						String cacheDir = store.cacheDir;
						if (!new File(cacheDir).exists()) {
							LogUtil.d("file mkdirs:" + new File(cacheDir).mkdirs());
						}
						// Writing to a .tmp name and renaming afterwards keeps a partly written
						// file from appearing under the final MD5 name.
						String tmpPath = cacheDir + "/" + md5 + ".tmp";
						stream = new FileOutputStream(tmpPath);
						videoFrame.compress(Bitmap.CompressFormat.JPEG, 80, stream);
						// Size is read from the open channel; if it is zero, the temporary file is
						// deleted instead of renamed.
						long size = stream.getChannel().size();
						File file = new File(tmpPath);
						if (file.exists() && size > 0L) {
							LogUtil.d("file rename:" + file.renameTo(new File(cacheDir + "/" + md5)));
						} else if (file.exists()) {
							LogUtil.d("file delete:" + file.delete());
						}
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// The listener gets the frame whether or not the disk save succeeded.
					if(videoFrame != null){
						if(listener!=null){
							listener.onLoadImage(videoFrame);
						}
					}else if(listener!=null){
						listener.onLoadImage(null);
					}

				}catch(Throwable e){
					// Failures while opening or reading the video are reported as null.
					e.printStackTrace();
					if(listener!=null){
						listener.onLoadImage(null);
					}
				}finally{
					try {
						media.release();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				// A cache hit is delivered directly, without opening the video.
				if(listener!=null){
					listener.onLoadImage(videoFrame);
				}
			}
		}


	}


}
