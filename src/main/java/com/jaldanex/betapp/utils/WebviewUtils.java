/*
 * Builds and holds one WebView shared by the app through a lazily created static instance. The
 * instance configures the view's settings and routes navigation: pages on the host of the static
 * url stay in the view, and other links go to the system. Certificate errors bring up a dialog
 * that cancels the load whichever button is pressed. The view also exposes five Java objects to
 * page scripts and loads the start page. initWebview must run before getWebView or destroy, since
 * webView stays null until then.
 */
package com.jaldanex.betapp.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaldanex.betapp.R;

public class WebviewUtils {
	private static String TAG = WebviewUtils.class.getSimpleName();
	public WebView webView = null;
	public  static WebviewUtils webviewUtils = null;
	/**
	 * This is the start address, and shouldOverrideUrlLoading compares link hosts against it, so
	 * changing it changes which links stay in the view.
	 */
	public static String url = "https://site.example/";

	/**
	 * Only drops the static reference, so the next getInstance builds a fresh instance whose
	 * webView is null until initWebview runs again.
	 */
	public static void  destroyWebUtils(){
		if (webviewUtils != null){
			webviewUtils = null;
		}
	}

	public static WebviewUtils getInstance(){
		if (webviewUtils == null){
			webviewUtils = new WebviewUtils();
		}
		return webviewUtils;
	}

	private void initWebView(WebSettings webSettings){
		try {
			webSettings.setJavaScriptEnabled(true);
		}catch (Exception e){
			e.printStackTrace();
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 让JavaScript自动打开窗口
		webSettings.setDomStorageEnabled(true);// 设置DOM storage API是否可用
		webSettings.setDatabaseEnabled(true);// 设置数据库缓存API是否可用
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置WebView是否允许访问文件数据
		webSettings.setSavePassword(true);// 设置密码为可保存状态

		webSettings.setSupportZoom(true);// 设置WebView是否支持手势进行缩放
		webSettings.setBuiltInZoomControls(true);// 设置WebView是否使用内置的缩放机制
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		// 在UserAgent后追加应用标识
		webSettings.setUserAgentString(webSettings.getUserAgentString() + "app/bet.app");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		/* 打开定位功能 */
		webSettings.setGeolocationEnabled(true);
	}

	/**
	 * Only turns the built-in zoom controls back on; it neither detaches nor destroys the view.
	 */
	public void destroy(){
		webView.getSettings().setBuiltInZoomControls(true);
	}

    public WebView getWebView(){
        return this.webView;
    }

	@SuppressLint("JavascriptInterface")
	public void initWebview(final Context activity){
		// Each call replaces the held view with a new one built on the application context, so an
		// instance reused by a later activity gets a fresh view here.
		webView = new WebView(activity.getApplicationContext());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Left empty, so the app shows no message when a load fails.
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			}
			
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The view is built on the application context, which has no window to show a dialog in.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("SSL Certificate Error");
				builder.setPositiveButton("continue",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// A page with a bad certificate is never loaded.
								handler.cancel();
							}
						});
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both buttons cancel the load, so the choice only decides whether
								// this toast appears.
								handler.cancel();
								Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,final String url) {
				// Only the site itself stays in the view (and reaches its bridges); other sites open outside.
				if (url == null || (url.startsWith("http://") || url.startsWith("https://"))
						&& Uri.parse(WebviewUtils.url).getHost().equals(Uri.parse(url).getHost()))
				{
					return false;
				}
				try {
					// Other schemes and hosts open through ACTION_VIEW. NEW_TASK is set because
					// the view's context is the application context, not an activity.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					view.getContext().startActivity(intent);
				} catch (Exception e) {

				}
				// A failed launch, such as no app handling the scheme, is swallowed, and true is
				// still returned, so the view never loads the link itself.
				return true;
			}
	    });
		initWebView(webView.getSettings());
		webView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        // This call replaces the transparent color set on the line above, so the view shows black
        // behind the page.
        webView.setBackgroundResource(R.color.black);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// Page scripts reach these objects under the given names; the login bridge gets the
		// activity context and this view.
		webView.addJavascriptInterface(new FirebaseLogin(activity, webView), "FirebaseAuth");
		webView.addJavascriptInterface(AppsflyerWrapper.getInstance(), "Appsflyer");
		webView.addJavascriptInterface(DeviceWrapper.getInstance(), "DeviceInfo");
		webView.addJavascriptInterface(AdjustWrapper.getInstance(), "Adjust");
		webView.addJavascriptInterface(JsInterface.getInstance(), "jsBridge");
		String appPath = DeviceWrapper.getInstance().getPackageName();
		String newUrl = url + "?" + appPath;
		Log.i(TAG, "newUrl:" + newUrl);
		webView.loadUrl(newUrl);
	}
}
