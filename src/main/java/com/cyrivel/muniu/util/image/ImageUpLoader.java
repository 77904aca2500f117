/*
 * Uploads a file by HTTP POST on a new thread and reports progress, the result and errors through
 * an ImageCallback. upLoadFile builds a client with initHttpClient and wraps a FileEntity in
 * ProgressOutHttpEntity, so each body write passes through CountingOutputStream. On status 200 it
 * parses the JSON reply and reports info.md5. Each event fires first on the upload thread and then
 * again in its main-thread form through NetworkUtil.runInMainThread. The finally block shuts down
 * the connection manager whatever the outcome.
 */
package com.cyrivel.muniu.util.image;

import android.util.Log;

import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.network.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ImageUpLoader {
	/**
	 * Makes the wrapped entity write its body through a counting stream, so progress is reported
	 * against a total supplied by the caller.
	 */
	public static class ProgressOutHttpEntity extends HttpEntityWrapper {
		public static class CountingOutputStream extends FilterOutputStream {
			private final ImageCallback listener;
			/**
			 * Posted main-thread runnables read this field when they run, not when they are
			 * posted, so a main-thread report can show a later count than the matching
			 * upload-thread report.
			 */
			private long count;
			private final long total;

			CountingOutputStream(OutputStream stream,
					ImageCallback imageCallback, long total) {
				super(stream);
				this.listener = imageCallback;
				this.count = 0L;
				this.total = total;
			}

			@Override
			public void write(byte[] buffer, int offset, int length)
					throws IOException {
				// Bytes go out before they are counted, so a write that throws reports no
				// progress.
				out.write(buffer, offset, length);
				this.count += length;
				if (listener == null)
					return;
				// For a 10000-byte total written in 4096-byte chunks, reports 4096, 8192, then
				// 10000.
				listener.onProgress(this.count, this.total);
				NetworkUtil.getInstance().runInMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onProgressWhileMainThread(count, total);
					}
				});
			}

			@Override
			public void write(int oneByte) throws IOException {
				out.write(oneByte);
				this.count += 1;
				if (listener == null)
					return;
				listener.onProgress(this.count, this.total);
				NetworkUtil.getInstance().runInMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onProgressWhileMainThread(count, total);
					}
				});
			}
		}

		private final ImageCallback listener;
		private final long total;

		public ProgressOutHttpEntity(HttpEntity httpEntity,
				ImageCallback imageCallback, long total) {
			super(httpEntity);
			this.listener = imageCallback;
			this.total = total;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			OutputStream out = outstream;
			// Skips wrapping a stream that already counts, which would report each write twice.
			if (!(out instanceof CountingOutputStream)) {
				out = new CountingOutputStream(outstream, listener, total);
			}
			wrappedEntity.writeTo(out);
		}
	}

	/**
	 * SSL socket factory whose sockets come from its own TLS SSLContext rather than from the
	 * keystore passed to the superclass.
	 */
	public static class SSLSocketFactoryImp extends SSLSocketFactory {
		final SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryImp(KeyStore keyStore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(keyStore);
			// system default trust managers verify the server certificate
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an already connected socket for the given host and port.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Returns the text after the last dot, so "a/b.jpg" gives "jpg" and "dir.x/file" gives
	 * "x/file"; returns null when there is no dot and throws NullPointerException on a null path.
	 */
	public static String getExt(String path) {
		if (!path.contains("."))
			return null;
		int start = path.lastIndexOf(".");
		return path.substring(start + 1);
	}

	/**
	 * Sets HTTP/1.1 and UTF-8 on the given params and registers http on port 80 and https on port
	 * 443 with a thread-safe pooled manager; if any step throws, it falls back to a plain
	 * DefaultHttpClient with the same params.
	 */
	public static HttpClient initHttpClient(final HttpParams httpParams){
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty keystore, which is enough for the
            // superclass constructor.
            keyStore.load(null, null);
            SSLSocketFactory sslSocketFactory = new SSLSocketFactoryImp(keyStore);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams,
                    schemeRegistry);
            return new DefaultHttpClient(manager, httpParams);
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultHttpClient(httpParams);
        }
    }

	/**
	 * Returns at once; the upload and every callback happen on the new thread.
	 */
	public static void upLoadFile(final String filename,final ImageCallback callback) throws FileNotFoundException {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = initHttpClient(NetworkUtil.getHttpParams());
				final HttpPost httppost = new HttpPost(Contants.IMAGE_HOST + "/upload");
				try{
					final JSONObject jsonObj;
					File file = new File(filename);
					// The getExt result becomes the content type, for example "jpg" for "x.jpg",
					// or null when the name has no dot.
					FileEntity fileEntity = new FileEntity(file,getExt(filename));
					// The file's length becomes the total that each progress report is measured
					// against.
					long len = fileEntity.getContentLength();
					httppost.setEntity(new ProgressOutHttpEntity(fileEntity, callback, len));
					HttpResponse response = httpclient.execute(httppost);
					// Status 200 reaches onEnd; any other status is thrown to the catch below, which
					// reports it through onException.
					if (response.getStatusLine().getStatusCode() == 200){
						String res = EntityUtils.toString(response.getEntity());
						Log.e("uploader","upload response: "+res);
						jsonObj = new JSONObject(res);
						// With no callback, a successful upload ends here after parsing, and
						// finally still shuts down the connection manager.
						if(callback == null){
							return;
						}
						// If the reply has no "info" object, optJSONObject returns null and this
						// line throws NullPointerException, which the catch reports through
						// onException.
						callback.onEnd(jsonObj.optJSONObject("info").optString("md5"));
						NetworkUtil.getInstance().runInMainThread(new Runnable() {
							@Override
							public void run() {
								callback.onEndWhileMainThread(jsonObj.optJSONObject("info").optString("md5"));
							}
						});
					} else {
						throw new IOException("upload failed: " + response.getStatusLine());
					}
				} catch (final Exception e) {
					e.printStackTrace();
					if(callback == null){
						return;
					}
					callback.onException(e);
					NetworkUtil.getInstance().runInMainThread(new Runnable() {
						@Override
						public void run() {
							callback.onExceptionWhileMainThread(e);
						}
					});
				} finally {
					// Closes the connection and its socket, with any reply body left unread.
					httpclient.getConnectionManager().shutdown();
				}
			}
		};
		// A new, unmanaged thread per call; nothing joins or cancels it.
		new Thread(runnable).start();
	}
}
