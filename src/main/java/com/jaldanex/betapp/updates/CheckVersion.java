/*
 * Sends the app-version check to the update host and reports the outcome to a caller's Handler.
 * checkUpdate builds a GET request and passes it to startHttpRequest, which lazily creates one
 * shared OkHttpClient, replaces the User-Agent header and enqueues the call. The OkHttp callback
 * parses the body into CheckUpdate through GameKayaResponse.parser. It then sends a Message whose
 * arg1 holds a status code, whose obj holds the parsed response and whose data is a Bundle
 * carrying the caller's callback string. Socket timeouts are retried with the same callback before
 * any message is sent.
 */
package com.jaldanex.betapp.updates;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;

import com.jaldanex.betapp.utils.Env;
import com.jaldanex.betapp.vassonic.MyApplication;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class CheckVersion {
    /**
     * Not final, and request URLs read it at call time, so changing it redirects later checks.
     */
    public static String HOST = "https://update.example";
	public static final MediaType MEDIA_TYPE_NORAML_FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
	public static final MediaType MEDIA_TYPE_MULTIPART_FORM = MediaType.parse("multipart/form-data;charset=utf-8");
	public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
	public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain;charset=utf-8");
	public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
	/**
	 * Shared OkHttp client
	 */
	private static OkHttpClient defaultOkHttpClient;
	
	/**
	 * Status codes placed in Message.arg1; the shown code sets API_ERROR, API_INTERFACE_ERROR,
	 * API_BEAN_ERROR, API_LOGIN_OUT and API_OK.
	 */
	public static final int API_ERROR = -1;
	public static final int API_INTERFACE_ERROR = -2;
	public static final int API_BEAN_ERROR = -3;
	public static final int API_LOGIN_OUT = -4;
	public static final int API_PARAM_POSTBODY_ERROR = -9;
	public static final int API_OK = 1;

	public static final int API_NOT_SUFFICIENT_FUNDS = 20021;
	public static final int API_DENIED_BY_FRAUD = 20020;

	/**
	 * Only version goes into the query, together with a fixed type=coin; callBack comes back in
	 * the message bundle.
	 */
	public static void checkUpdate(String source,String platform,String version,Handler handler,String callBack){
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url( HOST + "/api/kaya/appVersion?version="+version+"&type=coin");
		requestBuilder.method( "GET", null);
		startHttpRequest(requestBuilder.build(), CheckUpdate.class,handler,callBack);
	}

	private static String getUserAgent() {
		String userAgent = "";
		try {
			userAgent = WebSettings.getDefaultUserAgent(MyApplication.globalApp);
		} catch (Exception e) {
			userAgent = System.getProperty("http.agent");
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0, length = userAgent.length(); i < length; i++) {
			char c = userAgent.charAt(i);
			if (c <= '\u001f' || c >= '\u007f') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void startHttpRequest(Request request, final Class clazz,final Handler handler, final String callback) {
		final Message message = new Message();
		final Bundle bundle = new Bundle();
		// "times" counts attempts for the retry logic; the same bundle and message are used by
		// every attempt.
		bundle.putString("callback", callback);
		bundle.putInt("times",1);
		Call requestCall = null;


		try {
			// The client is built once and shared by every later request, so these settings take
			// effect only at first creation.
			if (defaultOkHttpClient == null) {
				OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				clientBuilder.retryOnConnectionFailure(true);
				clientBuilder.callTimeout(60, TimeUnit.SECONDS);
				clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
				// TLS certificate checks are delegated to the platform trust store through
				// PlatformTrustManager.
				PlatformTrustManager trustManager = new PlatformTrustManager();
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[]{trustManager}, null);
				clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
				defaultOkHttpClient = clientBuilder.build();
			}
			Request.Builder builder = request.newBuilder();
			builder.removeHeader("User-Agent");
			String userAgent =getUserAgent() ;
			builder.header("User-Agent", userAgent.trim());
			Request request1 = builder.build();
			Log.e("req",request1.toString());
			requestCall = defaultOkHttpClient.newCall(request1);
			requestCall.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// Only socket timeouts are retried. With times starting at 1, the first two
					// timeouts enqueue a fresh call with times set to 2 and then 3, and the third
					// timeout sends the message, so there are at most three attempts. Other IO
					// failures are reported at once.
					if(e instanceof SocketTimeoutException)
					{
						int times = bundle.getInt("times");
						if(times >= 3) //超时重试次数
						{
							message.setData(bundle);
							handler.sendMessage(message);
						}
						else
						{
							bundle.putInt("times", times+1);
							// A call cannot be executed twice, so a new call is made from the same
							// request and reuses this callback.
							call = defaultOkHttpClient.newCall(call.request());
							call.enqueue(this);
							//重连
						}

					}
					else
					{
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}

                @Override
                public void onResponse(Call call, Response response) {
					try {
						String responseString  = "";
						ResponseBody body = response.body();
						responseString = body.string();
						if(Env.isDebug())
							Log.e("response222",responseString);
						GameKayaResponse data = GameKayaResponse.parser(responseString ,  clazz);
						if(data != null) {
							// bizCode 1007 becomes API_LOGIN_OUT and any other parsed code becomes
							// API_OK, with the response in obj either way; other business codes
							// are not told apart here.
							if(data.result == 1007) {
								message.arg1 = API_LOGIN_OUT;
								message.obj = data;
							}else{
								message.arg1 = API_OK;
								message.obj = data;
							}
						}else{
							// parser returns null when the body is not valid JSON.
							message.arg1 = API_INTERFACE_ERROR;
						}
					} catch(Exception ex) {
						// Any exception while reading or parsing, such as a missing body, gives
						// API_BEAN_ERROR.
						message.arg1 = API_BEAN_ERROR;
					}
					message.setData(bundle);
					handler.sendMessage(message);
                }
            });
		}catch(Exception e) {
			// Failures before the call is enqueued, such as SSL context setup, give API_ERROR, and
			// the message is sent from the calling thread.
			message.arg1 = API_ERROR;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
