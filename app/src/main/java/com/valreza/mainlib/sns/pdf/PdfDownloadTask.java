/*
 * Downloads a document in the background and reports the result to a Handler. doInBackground
 * chooses a GET fetch or a POST, and both read the body through readBytes; onPostExecute then
 * turns the result into a message. Settings come from package-level fields (url, httpMethod,
 * postParams, serviceKey, useJsonParam, useEncryption, resultHandler), which must be set before
 * execute() because the background thread reads them. The GET path may follow one HTTP redirect
 * and one link scraped from an HTML page by extractRedirectUrl, and it accepts the body only by
 * its content type.
 */
package com.valreza.mainlib.sns.pdf;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ObjectStringDecoder;
import com.valreza.mainlib.Scrap.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

class PdfDownloadTask extends AsyncTask<Void, Void, byte[]> {
	String serviceKey;
	String url;
	boolean useJsonParam;
	boolean useEncryption;
	String postParams;
	String httpMethod;

	final PdfViewActivity pptPdfViewActivity;
	/**
	 * Receives what 11 with the downloaded bytes, 12 on failure and 13 for progress; when it is
	 * null, nothing is reported.
	 */
	Handler resultHandler;

	PdfDownloadTask(PdfViewActivity pdfRenderActivity) {
		this.pptPdfViewActivity = pdfRenderActivity;
	}

	@Override
	protected void onPostExecute(byte[] rbyte) {
		super.onPostExecute(rbyte);
		// A null result and a zero-length result both count as failure, so an empty body is
		// reported as what 12 with an empty string rather than as data.
		if (rbyte != null && rbyte.length > 0) {
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						11, rbyte));
			}
		} else {
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						12, ""));
			}

		}
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		// Only the exact string "GET" selects the GET path; null or any other value, including
		// lowercase "get", goes to postData.
		if ("GET".equals(this.httpMethod)) {
			return fetchByGet();
		} else {
			return postData();
		}
	}

	private byte[] fetchByGet() {
		byte[] ret = null;
		try {
			String targetUrl = this.url;
			HttpURLConnection urlConnection = HttpUrlConnection
					.getHttpURLConnection(new URL(targetUrl));

			urlConnection.setRequestMethod("GET");

			if (AppUtil.isDebugMode()) { // Debug 모드일 경우에
				urlConnection.setConnectTimeout(5000);
			}

			// 리다이렉션 처리
			int responseCode = urlConnection.getResponseCode();
			// Integer division folds every 3xx code into one case: 302 / 100 = 3, while 200 / 100
			// = 2. Only one redirect is followed, and the second response must be 200 or the task
			// fails with null.
			if (responseCode / 100 == 3) {
				targetUrl = urlConnection
						.getHeaderField(StringDecoder.decode(""));
				urlConnection.disconnect();
				urlConnection = HttpUrlConnection
						.getHttpURLConnection(new URL(targetUrl));
				urlConnection.setRequestMethod("GET");
				if (urlConnection.getResponseCode() != 200) {
					urlConnection.disconnect();
					return ret;
				}
			} else if (responseCode != 200) {
				urlConnection.disconnect();
				return ret;
			}

			// Starts from a default charset and replaces it with the value found in the
			// Content-Type header, if there is one; extractRedirectUrl later uses this charset to
			// decode an HTML body.
			String charset = ObjectStringDecoder.decode((Object) "");
			String mimeType = null;
			String contentType = urlConnection.getContentType();
			if (contentType != null) {
				// Lowercased so the marker and type searches below match however the server
				// capitalises the header.
				contentType = contentType.toLowerCase();
				int emark = contentType.indexOf(StringDecoder.decode(""));
				if (emark != -1) {
					emark += 8;
					int dmark = contentType.indexOf(';', emark);
					if (dmark > emark) {
						charset = contentType.substring(emark, dmark - 1);
					} else {
						charset = contentType.substring(emark);
					}
				}
				if (contentType
						.indexOf(ObjectStringDecoder.decode((Object) "")) != -1) {
					mimeType = StringDecoder.decode("");
				}
				if (contentType
						.indexOf(ObjectStringDecoder.decode((Object) "")) != -1) {
					mimeType = StringDecoder.decode("");
				}
			}
			// Follow the link found in the returned page
			if (ObjectStringDecoder.decode((Object) "").equals(mimeType)) {
				String secondUrl = extractRedirectUrl(urlConnection, targetUrl,
						charset);
				if (Util.isEmptyString(secondUrl)) {
					return ret;
				}
				urlConnection = HttpUrlConnection
						.getHttpURLConnection(new URL(secondUrl));
				urlConnection.setRequestMethod("GET");
				if (urlConnection.getResponseCode() != 200) {
					urlConnection.disconnect();
					return ret;
				}
				// The second response is accepted only if its content type contains the expected
				// marker; mimeType is then set so the final check below passes.
				if (urlConnection.getContentType().indexOf(
						StringDecoder.decode("")) == -1) {
					urlConnection.disconnect();
					return ret;
				}
				mimeType = ObjectStringDecoder.decode((Object) "");
			}

			// A response whose resolved type is not the expected document type is rejected,
			// including one with no Content-Type header, where mimeType stays null.
			if (!StringDecoder.decode("")
					.equals(mimeType)) {
				urlConnection.disconnect();
				return ret;
			}
			ret = readBytes(urlConnection);
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private byte[] postData() {
		// The JSON conversion rewrites the postParams field in place before either body format
		// below reads it.
		if (this.useJsonParam) {
			this.postParams = Util.convertParamForJson(this.postParams,
					"");
		}

		StringBuffer dataSb = new StringBuffer();
		// With encryption, the body carries the user ID, the device key and the service key
		// alongside the encrypted parameters. Those parameters are Base64-encoded without line
		// breaks and then URL-encoded so that '+', '/' and '=' survive form encoding.
		if (this.useEncryption) {
			String userId = SessionInfo.getInstance().getUserID();
			String deviceKeyStr = SystemUtil.getDeviceIdForHttpEncKey();
			byte[] cmKey = SecManager.getWasKey();
			MVEncData encData = new MVEncData();
			byte[] noneuse = { 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0 };

			encData.setUserKey(cmKey, noneuse);
			encData.setData(this.postParams);
			String encryptStr = Base64.encodeToString(encData.getEncData(),
					Base64.NO_WRAP);
			try {
				dataSb.append(String.format(ObjectStringDecoder.decode((Object) ""),
						userId, deviceKeyStr, this.serviceKey,
						URLEncoder.encode(encryptStr,
								StringDecoder.decode(""))));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Without a service key, the parameters are sent as they are; otherwise the format
			// string wraps them together with the key.
			if (this.serviceKey == null || this.serviceKey.length() == 0) {
				dataSb.append(this.postParams);
			} else {
				dataSb.append(String.format(ObjectStringDecoder.decode((Object) ""),
						this.serviceKey, this.postParams));
			}
		}

		try {
			String targetUrl = this.url;
			HttpURLConnection urlConnection = HttpUrlConnection
					.getHttpURLConnection(new URL(targetUrl));

			if (AppUtil.isDebugMode()) { // Debug 모드일 경우에
				urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(5000);
			}

			urlConnection.setRequestMethod("");
			urlConnection.setRequestProperty(StringDecoder.decode(""), ObjectStringDecoder.decode((Object) ""));
			urlConnection.setRequestProperty(StringDecoder.decode(""), ObjectStringDecoder.decode((Object) ""));
			urlConnection.setRequestProperty(StringDecoder.decode(""), ObjectStringDecoder.decode((Object) ""));
			urlConnection.setRequestProperty(StringDecoder.decode(""), ObjectStringDecoder.decode((Object) ""));

			// Content-Length counts encoded bytes, not characters, so a multibyte character adds
			// more than one to the length.
			urlConnection.setRequestProperty(StringDecoder.decode(""), String.valueOf(dataSb.toString().getBytes(ObjectStringDecoder.decode((Object) "")).length));
			
			urlConnection.setDoOutput(true);
			
			Charset charset = Charset.forName(StringDecoder.decode(""));
			CharsetEncoder encoder = charset.newEncoder();
			ByteBuffer byteBuffer = null; 
			
			// Unlike String.getBytes, a CharsetEncoder throws on unmappable characters, and the
			// task then returns null without sending anything.
			try {
				byteBuffer = encoder.encode(CharBuffer.wrap(dataSb.toString()));
			} catch (CharacterCodingException e) {				
				return null;
			}
			
			// remaining() is the number of encoded bytes between position and limit, so the array
			// holds exactly the encoded body.
			byte buffer[] = new byte[byteBuffer.remaining()];
			byteBuffer.get(buffer);
			
			DataOutputStream dos = new DataOutputStream(
					urlConnection.getOutputStream());
			dos.write(buffer);

			dos.flush();
			dos.close();

			// Any status other than 200 is treated as failure, including other 2xx codes.
			if (urlConnection.getResponseCode() != 200) {
				return null;
			}
			return readBytes(urlConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the whole response body into memory and returns null on an I/O error.
	 */
	private byte[] readBytes(HttpURLConnection httpConnect) {
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;

		try {
			byte[] ret;
			bis = new BufferedInputStream(httpConnect.getInputStream());
			// getContentLength returns -1 when the length is unknown, so it is clamped to 0 to
			// keep the initial capacity valid; the stream grows as needed.
			bos = new ByteArrayOutputStream(Math.max(httpConnect.getContentLength(), 0));
			int totalLength = httpConnect.getContentLength();

			byte[] buffer = new byte[2048];
			int size;
			while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, size);
			}
			long sendCount = size;
			// A progress message (what 13) is posted only when the server reported a positive
			// length.
			if (totalLength > 0) {
				if (resultHandler != null) {
					resultHandler.sendMessage(resultHandler
							.obtainMessage(13,
									Integer.valueOf((int) (sendCount * 100L / totalLength))));
				}
			}
			bis.close();
			ret = bos.toByteArray();
			return ret;
		} catch (IOException e) {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Reads the HTML body and takes the text between a start tag and the following end tag,
	 * skipping one character after the start tag. It joins that text with a base taken from
	 * redirectUrl or from the connection's host. It returns an empty string when the tags are
	 * missing or on any error.
	 */
	private String extractRedirectUrl(HttpURLConnection urlConnection,
			String redirectUrl, String charset) {

		BufferedReader bufferedReader = null;

		try {
			// Charset.forName throws for an unknown or empty name, and the catch below turns that
			// into an empty result.
			bufferedReader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), Charset.forName(charset)));

			StringBuffer buff = new StringBuffer();
			String line = null;
			// readLine drops line breaks, so a tag split across lines is matched in the joined
			// text.
			while ((line = bufferedReader.readLine()) != null) {
				buff.append(line);
			}
			bufferedReader.close();
			urlConnection.disconnect();

			String htmlSrc = buff.toString();
			String startTag = ObjectStringDecoder.decode((Object) "");
			String endTag = StringDecoder.decode("");
			int startpos = htmlSrc.indexOf(startTag);
			// The end tag is searched from the start tag's position, so an earlier end tag is
			// ignored. If startpos is -1, indexOf treats the negative start as 0, and the check
			// below still rejects the case.
			int endpos = htmlSrc.indexOf(endTag, startpos);
			if (startpos == -1 || endpos == -1) {
				return "";
			}
			String retUrl = null;
			// When redirectUrl contains the marker, its own prefix forms the base of the new URL;
			// otherwise the host of the connection's URL does.
			int loc = redirectUrl.indexOf(ObjectStringDecoder.decode((Object) ""));
			if (loc != -1) {
				int nloc = redirectUrl.indexOf(
						"",
						loc + 3);
				if (nloc != -1) {
					retUrl = String.format(StringDecoder.decode(""), redirectUrl.substring(0, nloc), htmlSrc.substring(startpos
									+ startTag.length() + 1, endpos));
				} else {
					retUrl = String.format(ObjectStringDecoder.decode((Object) ""), urlConnection.getURL()
							.getHost(), htmlSrc.substring(startpos
							+ startTag.length() + 1, endpos));
				}
			} else {
				retUrl = String.format(StringDecoder.decode(""), urlConnection.getURL().getHost(),
						htmlSrc.substring(startpos + startTag.length() + 1,
								endpos));
			}
			return retUrl;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
