package com.selrovik.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	// 以JSON为请求体
	public static void post(Context context, String url, HttpEntity json,
			AsyncHttpResponseHandler handler) {
		client.post(context, url, json, "application/json", handler);
	}

	// 以表单参数为请求体
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
