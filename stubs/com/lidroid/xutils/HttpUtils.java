/*
 * Stands in for xUtils 2's com.lidroid.xutils.HttpUtils: sends a request through its own DefaultHttpClient
 * (httpclient 4.5) on a background thread and calls the RequestCallBack on the main thread: onStart, then
 * onLoading and onSuccess with the body as a String (UTF-8 unless the reply names a charset), or onFailure
 * for an I/O error or a reply whose status is not 2xx. Cookies the servers set are kept in the client's
 * cookie store, or in the store given to configCookieStore. The cache-expiry settings are accepted; there
 * is no cache. Each request goes on a new connection, so none is sent on one the server has closed, and runs
 * in its own context over the one holding the cookie store, so requests at once never share a connection.
 */
package com.lidroid.xutils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final DefaultHttpClient mHttpClient;
	private final HttpContext mHttpContext = new BasicHttpContext();

	public HttpUtils() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, new TlsSocketFactory()));
		mHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemeRegistry), params);
		mHttpClient.setReuseStrategy(new NoConnectionReuseStrategy());
	}

	public HttpClient getHttpClient() {
		return mHttpClient;
	}

	/** Later requests send and keep their cookies in this store instead of the client's own. */
	public void configCookieStore(CookieStore cookieStore) {
		mHttpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
	}

	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final HttpRequest request;
		try {
			request = new HttpRequest(method, url);
		} catch (IllegalArgumentException e) {
			final HttpException error = new HttpException(e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
					callBack.onFailure(error, error.getMessage());
				}
			});
			return;
		}
		if (params != null) {
			request.setHeaders(params.getHeaders().toArray(new Header[0]));
			if (method == HttpMethod.POST) {
				request.setEntity(params.getEntity());
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					HttpResponse response = mHttpClient.execute(request, new BasicHttpContext(mHttpContext));
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					byte[] bytes = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
					ContentType type = entity == null ? null : ContentType.get(entity);
					final String body = new String(bytes,
							type != null && type.getCharset() != null ? type.getCharset() : Charset.forName("UTF-8"));
					if (status < 300) {
						final long total = bytes.length;
						result = new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, total, false);
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						};
					} else {
						final HttpException error = new HttpException(status, response.getStatusLine().getReasonPhrase());
						result = new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(error, error.getMessage());
							}
						};
					}
				} catch (IOException e) {
					final HttpException error = new HttpException(e);
					result = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					};
				}
				handler.post(result);
			}
		});
	}

	/** TLS over the JVM's default SSL socket factory, checking the server name against its certificate. */
	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpParams params) throws IOException {
			Socket socket = sock != null ? sock : new Socket();
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			String host = remoteAddress instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
					: remoteAddress.getHostName();
			return createLayeredSocket(socket, host, remoteAddress.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			SSLParameters sslParameters = sslSocket.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParameters);
			sslSocket.startHandshake();
			return sslSocket;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return true;
		}
	}
}
