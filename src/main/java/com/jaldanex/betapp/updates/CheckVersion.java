package com.jaldanex.betapp.updates;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;

import com.jaldanex.betapp.utils.Env;
import com.jaldanex.betapp.vassonic.P_1_MyApplication_1_M;

import h.a0;
import h.c0.c_2;
import h.d_2;
import h.e_2;
import h.q;
import h.s;
import h.t;
import h.u;
import h.v;
import h.y;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;

public class CheckVersion {
    public final static String HOST = "https://update.example";
	public static final s MEDIA_TYPE_NORAML_FORM = s.a("application/x-www-form-urlencoded;charset=utf-8");
	public static final s MEDIA_TYPE_MULTIPART_FORM = s.a("multipart/form-data;charset=utf-8");
	public static final s MEDIA_TYPE_STREAM = s.a("application/octet-stream");
	public static final s MEDIA_TYPE_TEXT = s.a("text/plain;charset=utf-8");
	public static final s MEDIA_TYPE_JSON = s.a("application/json;charset=utf-8");
	/**
	 * Shared OkHttp client
	 */
	private static t defaultOkHttpClient;
	
	public static final int API_ERROR = -1;
	public static final int API_INTERFACE_ERROR = -2;
	public static final int API_BEAN_ERROR = -3;
	public static final int API_LOGIN_OUT = -4;
	public static final int API_PARAM_POSTBODY_ERROR = -9;
	public static final int API_OK = 1;

	public static final int API_NOT_SUFFICIENT_FUNDS = 20021;
	public static final int API_DENIED_BY_FRAUD = 20020;

	public static void checkUpdate(String source,String platform,String colour,Handler handler,String callBack){
		v.a requestBuilder = new v.a();
		requestBuilder.d( HOST + "/api/kaya/appVersion?version="+colour+"&type=coin");
		requestBuilder.c( "GET", null);
		startHttpRequest(requestBuilder.a(), CheckUpdate.class,handler,callBack);
	}

	private static String getUserAgent() {
		String userAgent = "";
		try {
			userAgent = WebSettings.getDefaultUserAgent(P_1_MyApplication_1_M.globalApp);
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

	private static void startHttpRequest(v request, final Class clazz,final Handler handler, final String callback) {
		if (defaultOkHttpClient == null) {
			t.b_2 clientBuilder = new t.b_2();
			clientBuilder.t_2 = true;
			clientBuilder.u = c_2.d("timeout", 60, TimeUnit.SECONDS);
			clientBuilder.v = c_2.d("timeout", 60, TimeUnit.SECONDS);
			defaultOkHttpClient = new t(clientBuilder);
		}

		final Message message = new Message();
		final Bundle bundle = new Bundle();
		bundle.putString("callback", callback);
		bundle.putInt("times",1);
		d_2 requestCall = null;


		try {
			v.a builder = new v.a(request);
			builder.c_4.c("User-Agent");
			String userAgent =getUserAgent() ;
			q.a aHeader  = builder.c_4;
			aHeader.b("User-Agent", userAgent);
			aHeader.a_4.add("User-Agent");
			aHeader.a_4.add( userAgent.trim());
			v request1 = builder.a();
			Log.e("req",request1.toString());
			requestCall = defaultOkHttpClient.a(request1);
			((u) requestCall).a(new e_2() {
				@Override
				public void onFailure(d_2 call, IOException e) {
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
							call = defaultOkHttpClient.a(((u)call).e);
							((u) call).a(this);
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
                public void onResponse(d_2 call, y response) {
					try {
						String responseString  = "";
						a0 body = response.h;
						BufferedSource source = body.c();
						try {
							s contentType = body.b();
							Charset charset = c_2.i;
							if (contentType != null) {
								try {
									if (contentType.b != null) {
										charset = Charset.forName(contentType.b);
									}
								} catch (IllegalArgumentException e) {
									charset = c_2.i;
								}
							}

							responseString =  source.readString(c_2.b(source, charset));
						} finally {
							c_2.f(source);
						}
						if(Env.isDebug())
							Log.e("response222",responseString);
						GameKayaResponse data = GameKayaResponse.parser(responseString ,  clazz);
						if(data != null) {
							if(data.result == 1007) {
								message.arg1 = API_LOGIN_OUT;
								message.obj = data;
							}else{
								message.arg1 = API_OK;
								message.obj = data;
							}
						}else{
							message.arg1 = API_INTERFACE_ERROR;
						}
					} catch(Exception ex) {
						message.arg1 = API_BEAN_ERROR;
					}
					message.setData(bundle);
					handler.sendMessage(message);
                }
            });
		}catch(Exception e) {
			message.arg1 = API_ERROR;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
