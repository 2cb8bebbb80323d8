/*
 * A WebView subclass that applies one fixed set of WebSettings in every constructor, several of
 * them reached by method name through ReflectionUtils. A focus listener set up there resets a
 * private zoom field whenever the view gains focus. onDraw reads a flag on each frame, and
 * setEnableHardwareAccelerated sets that flag to switch drawing onto a software layer or back. The
 * static clearCache works without an instance, deleting cache files through the recursive
 * deleteOldFiles and then two WebView database files.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * def: SDK使用的WebView，创建时配置WebSettings
 */
public class SdkWebview extends WebView {
	//----------------------------------------------------------------------
	//					LIFECYCLE
	//----------------------------------------------------------------------
	public SdkWebview(Context context) {
		super(context);
		// Only this constructor tags the view with the WebView class object; views built through
		// the other constructors, such as from XML, get no tag.
		this.setTag(WebView.class);
		configureSettings();
	}

	public SdkWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureSettings();
	}


	public SdkWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureSettings();
	}

	//----------------------------------------------------------------------
	//					METHODS
	//----------------------------------------------------------------------
	public static void clearCache(Context context) {
		File rootPath = context.getCacheDir();
		// A keepDays of 0 sets the cutoff to the current time, so every entry last modified before
		// this call can be deleted.
		deleteOldFiles(rootPath, 0);
		System.out.println("cache = " + context.getCacheDir());
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	// 递归删除目录下早于keepDays天的文件，返回删除的文件数
	private static int deleteOldFiles(File fileOrDirectory, int keepDays) {
		int nFileCount;
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			if (files == null || files.length == 0) {
				return 0;
			} else {
				nFileCount = 0;
				try {
					long iCurTime = (new Date()).getTime();
					int childCount = files.length;

					for (int index = 0; index < childCount; ++index) {
						File child = files[index];
						if (child.isDirectory()) {
							nFileCount += deleteOldFiles(child, keepDays);
						}

						// The cutoff is computed in long arithmetic; for keepDays 2 it is now
						// minus 172,800,000 ms. A directory is tested after its children were
						// handled, so its delete succeeds only if it became empty, and it then
						// adds one to the count.
						if (child.lastModified() < iCurTime - (long) keepDays * 24L * 60L * 60L * 1000L
								&& child.delete()) {
							++nFileCount;
						}
					}
				} catch (Exception e) {
					// Any exception ends the loop early, and the files deleted up to that point
					// are still counted in the returned value.
					e.printStackTrace();
				}

				return nFileCount;
			}
		} else {
			return 0;
		}
	}



	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings() {
		//----------------------------------------------------------------------
		//					WEBVIEW SETTINGS. INCLUDE ENCODING.
		//----------------------------------------------------------------------
		this.setInitialScale(0);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.requestFocusFromTouch();
		this.requestFocus();
		this.setFocusable(true);

		WebSettings s = this.getSettings();
		s.setDefaultTextEncodingName("utf-8");
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setNeedInitialFocus(true);
		s.setSaveFormData(false);
		s.setSavePassword(false);

		// Methods invoked by name are not referenced at compile time, so the build does not need
		// them in its SDK level; what happens when one does not exist depends on ReflectionUtils.
		ReflectionUtils.invokeMethod(s, "setPluginsEnabled", new Object[]{Boolean.valueOf(true)});
		s.setBuiltInZoomControls(false);
		s.setSupportZoom(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		s.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE bypasses the HTTP cache and loads each resource from the network.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setAllowFileAccess(true);

		ReflectionUtils.invokeMethod(s, "setDomStorageEnabled", new Object[]{Boolean.valueOf(true)});


		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ReflectionUtils.invokeMethod(s, "setNavDump", new Object[]{Boolean.valueOf(true)});
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			ReflectionUtils.invokeMethod(s, "setPageCacheCapacity", new Object[]{Integer.valueOf(20)});
		}

		ReflectionUtils.invokeMethod(s, "setDatabaseEnabled", new Object[]{Boolean.valueOf(true)});
		ReflectionUtils.invokeMethod(s, "setDatabasePath", new Object[]{this.getDataBasePath()});
		// 8388608 bytes is 8 × 1024 × 1024, an 8 MiB limit; the cache path set next is the
		// application cache directory.
		ReflectionUtils.invokeMethod(s, "setAppCacheMaxSize", new Object[]{Long.valueOf(8388608L)});
		ReflectionUtils.invokeMethod(s, "setAppCacheEnabled", new Object[]{Boolean.valueOf(true)});
		ReflectionUtils.invokeMethod(s, "setAppCachePath", new Object[]{this.getAppCachePath()});


		//----------------------------------------------------------------------
		//				WEBVIEW focus change: reset mDefaultScale
		//----------------------------------------------------------------------
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try {
						// mDefaultScale is a private WebView field reached through reflection; if
						// it is missing, the exception is swallowed and the scale stays unchanged.
						Field field = WebView.class.getDeclaredField("mDefaultScale");
						field.setAccessible(true);
						field.setFloat(SdkWebview.this, 1.0F);
					} catch (Exception ignored) {
						;
					}
				}

			}
		});


	}

	private String getAppCachePath() {
		return this.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
	}

	private String getDataBasePath() {
		return this.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	}


	/**
	 * Read in onDraw on every frame; false makes the next hardware-accelerated draw switch this
	 * view to a software layer.
	 */
	private boolean hardwareAccelerationEnabled = true;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDraw(Canvas canvas) {
		if (!hardwareAccelerationEnabled) {
			setSoftwareLayer(canvas);
		}
		super.onDraw(canvas);
	}

	/**
	 * 设置启用或关闭硬件加速
	 *
	 * @param enable 是否启用
	 */
	public void setEnableHardwareAccelerated(boolean enable) {
		// Turning it back on also drops the software layer that onDraw may have set.
		if (hardwareAccelerationEnabled != enable) {
			hardwareAccelerationEnabled = enable;
			if (enable) {
				setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSoftwareLayer(Canvas canvas) {
		// The layer is switched only when the canvas is actually hardware accelerated, so
		// software-drawn frames leave the layer type alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
