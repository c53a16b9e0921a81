/*
 * Downloads one URL to a file through a FileRequest and a QMFileConverter, either on an AsyncTask
 * or on the caller's thread. The converted file is kept in mFile, and the HTTP status and headers
 * are wrapped in a body-less Retrofit Response. The async path checks that response with
 * handleResponse and then hands mFile to the callback. Because mFile is shared instance state,
 * concurrent downloads on one instance overwrite each other's result. After sync, the caller reads
 * the file from getDownloadedFile.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dralatix.core.networking.retrofit.QMFileConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;

class FileDownloader {

	private File mFile;

	/**
	 * Returns null on any failure, including a failed request or a conversion error.
	 */
	private Response download(final Context context, final NetworkContext netContext, final String url, final String filePath, final NetworkProgressCallback pc, final FileRequest fileRequest) {
		try {
			final com.squareup.okhttp.Response response = fileRequest.call(url);
			QMFileConverter converter = new QMFileConverter(context, netContext, new Gson(), filePath, url, pc);
			// A failed conversion clears mFile and returns null, which handleResponse reports as an
			// error.
			try {
				mFile = (File) converter.fromBody(new TypedInput() {
					@Override
					public String mimeType() {
						return response.header("Content-Type");
					}

					@Override
					public long length() {
						// A missing or non-numeric Content-Length makes Long.valueOf throw, so the
						// length falls back to 0.
						long contentLength = 0;
						try {
							contentLength = Long.valueOf(response.header("Content-Length"));
						} catch (Exception e) {
						}
						return contentLength;
					}

					@Override
					public InputStream in() throws IOException {
						return response.body().byteStream();
					}
				}, null);
			} catch (ConversionException ce) {
				mFile = null;
				return null;
			}
			ArrayList<Header> headers = new ArrayList<Header>();
			for (int i = 0; i < response.headers().names().size(); i++) {
				headers.add(new Header(response.headers().name(i), response.headers().value(i)));
			}
			// The downloaded content reaches callers as mFile, not as this response's body.
			Response r = new Response(url, response.code(), response.message(), headers, null);
			return r;
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Accepts only 2xx statuses: 204 passes, while 199 or 304 throws an HTTP error. A null
	 * response becomes an unexpected error.
	 */
	public void handleResponse(String url, Response response) throws RetrofitError {
		if (response == null)
			throw RetrofitError.unexpectedError(url, new NetworkManagerException("Response is null:" + url));
		int statusCode = response.getStatus();
		if (200 > statusCode || statusCode >= 300)
			throw RetrofitError.httpError(url, response, null, null);
	}

	public void async(final Context context, final NetworkContext networkContext, final String url, final String filePath, final Callback<File> cb, final NetworkProgressCallback pc, final FileRequest fileRequest) {
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return download(context, networkContext, url, filePath, pc, fileRequest);
			}

			@Override
			protected void onPostExecute(Response result) {
				try {
					handleResponse(url, result);
					cb.success(mFile, result);
				} catch (RetrofitError e) {
					cb.failure(e);
				}
			}
		}.execute();
	}

	/**
	 * No status check happens here. On failure the caller gets null and must call handleResponse
	 * itself if it wants 2xx validation.
	 */
	public Response sync(final Context context, final NetworkContext networkContext, final String url, final String filePath, final NetworkProgressCallback pc, final FileRequest fileRequest) {
		return download(context, networkContext, url, filePath, pc, fileRequest);
	}

	public File getDownloadedFile() {
		return mFile;
	}
}
