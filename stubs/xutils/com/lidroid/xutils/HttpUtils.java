// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
// Sends each request for real through httpclient's DefaultHttpClient on a background thread and calls
// the callback back on the main thread. No cache.
package com.lidroid.xutils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressWarnings("deprecation")
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	public HttpUtils() {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils, whose send gives back an HttpHandler through which the
	 * caller can cancel the request.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpRequestBase request = method == HttpRequest.HttpMethod.GET ? new HttpGet(encodeUrl(url))
				: new HttpPost(encodeUrl(url));
		if (params != null && request instanceof HttpPost) {
			((HttpPost) request).setEntity(new UrlEncodedFormEntity(params.getBodyParams(), StandardCharsets.UTF_8));
		}
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
					if (status >= 300) {
						fail(callBack, new HttpException(response.getStatusLine().toString(), null));
					} else {
						succeed(callBack, body);
					}
				} catch (Exception e) {
					fail(callBack, new HttpException(e.getMessage(), e));
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void succeed(final RequestCallBack<T> callBack, final String body) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) body));
			}
		});
	}

	private static <T> void fail(final RequestCallBack<T> callBack, final HttpException error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	/** Percent-encodes, as UTF-8, each character that a URL can't hold as it is (Chinese, spaces). */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}
}
