/*
 * Wraps one shared async HTTP client with two post helpers. One sends a prebuilt entity as
 * application/json and the other sends form parameters. Every request goes through the overridden
 * sendRequest, which gives it a fresh context layered on the shared one.
 */
package com.selrovik.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {

	// 每个请求用自己的上下文: AsyncHttpClient 的上下文是共用的, 并发请求会拿到别的请求已释放的连接
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context context) {
			// A BasicHttpContext with a parent reads the shared attributes but writes only to
			// itself. Per-request state set during a request therefore stays private to that
			// request.
			return super.sendRequest(c, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};

	// 以JSON为请求体
	public static void post(Context context, String url, HttpEntity json,
			AsyncHttpResponseHandler handler) {
		// The context ties the request to that screen, so it can be cancelled by context. The form
		// overload passes no context.
		client.post(context, url, json, "application/json", handler);
	}

	// 以表单参数为请求体
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
