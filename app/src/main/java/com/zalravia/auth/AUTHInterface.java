/*
 * Holds the shared AUTHObject and two ways to POST a text request to a server and read the body
 * back as a string. getInstance builds one AUTHClient on first use and caches it in a static
 * field, so later callers share that object. Call routes to the HttpURLConnection variant. Both
 * variants relax StrictMode so network I/O can run on the calling thread, and both strip html and
 * body tags from the reply.
 */
package com.zalravia.auth;

import android.os.StrictMode;

import com.zalravia.auth.util.NFLog;
import com.zalravia.auth.util.UtilHex;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class AUTHInterface
{
	private static final boolean DEBUG = true;
	private static final String TAG = "AUTHInterface";
	
	public static final int HANDLE_MESSAGE_PROCESS_MESSAGE = 1;
	public static final int HANDLE_MESSAGE_LOGIN_SUCCESS = 2;
	public static final int HANDLE_MESSAGE_LOGOUT = 3;
	
	/**
	 * Cached client; null until the first getInstance call and never cleared here.
	 */
	private static AUTHObject authObj;
	
	public static AUTHObject getInstance()
	{
		AUTHObject authObj = null;
		
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "CreateObject begin...");
		
		// The first call creates the AUTHClient; any later call returns the cached one, so every
		// caller works on the same object.
		if ( AUTHInterface.authObj == null )
		{
			// 매번 객체를 생성하지 않고 공통 객체를 사용한다
			authObj = new AUTHClient();
			
			AUTHInterface.authObj = authObj;
		}
		else if ( AUTHInterface.authObj != null )
		{
			authObj = AUTHInterface.authObj;
		}
		
		return authObj;
	}
	
	/**
	 * Public entry point; callers get the HttpURLConnection behaviour, which returns an empty
	 * string rather than null on failure.
	 */
	public static String Call(String url, String req)
	{
		return Call1WithHTTPUrlConnection(url, req);
	}
	
	/**
	 * HttpPost
	 * http로 데이터 전송(POST)
	 * @param url 서버 주소
	 * @param req 전송할 데이터
	 * @return String 서버 응답
	 */
	public static String CallWithHttpPost(String url, String req)
	{
		// Permits network access on the current thread, including the main thread, by replacing
		// that thread's StrictMode policy from here on.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		// 1. create HttpClient
		HttpClient httpclient = new DefaultHttpClient();

		// 2. make POST request to the given URL
		HttpPost httpPost = new HttpPost(url);
		
		try 
		{
			StringEntity se = new StringEntity(req, "UTF-8");
			se.setContentType(new BasicHeader("Content-Type", "application/text"));
			
			httpPost.setEntity(se);
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		if ( DEBUG == true )
		{
			NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Call - Request [" + req.length() + " chars]");
		}
		
		// 3. execute POST request to the given URL
		try 
		{
			HttpResponse response = httpclient.execute(httpPost);
			String otp = null;
			
			if ( response != null )
			{
				otp = EntityUtils.toString(response.getEntity());
				// Removes only the exact lowercase wrapper tags, so "<html><body>OK</body></html>"
				// becomes "OK".
				otp = otp.replaceAll("<html>|</html>|<body>|</body>", "");
			}
			
			if ( DEBUG == true )
			{
				NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Call - Response [" + (otp == null ? 0 : otp.length()) + " chars]");
			}
			
			if ( otp != null )
			{
				return otp;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached after an exception or a null response, so null means the call failed.
		return null;
	}

	public static String Call1WithHTTPUrlConnection(String url, String req)
	{
		String resultString = "";
		HttpURLConnection conn = null;
		BufferedReader bufferedReader = null;
		
		try
		{
			// make POST request to the given URL
			StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(threadPolicy);
			
			URL targetUrl = new URL(url);
			conn = (HttpURLConnection) targetUrl.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// Allows 50000 ms to connect but only 10000 ms of silence while reading.
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Connection","Keep-Alive");
			conn.setRequestProperty("Content-Type", "application/text");

			OutputStream outStream = conn.getOutputStream();
			// The request body is encoded with the platform default charset, while the reply below
			// is decoded as UTF-8.
			outStream.write(req.toString().getBytes());
			
			outStream.flush();
			outStream.close();
			
			if ( DEBUG == true )
			{
				NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Call - Request [" + req.length() + " chars]");
			}

			// Any status other than 200 leaves resultString empty, as does any exception, so this
			// method returns "" on failure and never null.
			if ( conn.getResponseCode() == 200 )
			{
				InputStream instream = conn.getInputStream();
				InputStreamReader inputStauslistreader = new InputStreamReader(instream, "utf-8"); 
				
				bufferedReader = new BufferedReader(inputStauslistreader);
				String readline;
				readline = "";

				// readline starts as "" so the first pass appends nothing; readLine drops line
				// endings, so a reply "A\nB" comes back as "AB".
				while( readline!= null )
				{
					resultString += readline;
					readline = bufferedReader.readLine();
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ( bufferedReader != null )
			{
				try
				{
					bufferedReader.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if ( conn != null )
			{
				conn.disconnect();
			}
		}
		
		resultString = resultString.replaceAll("<html>|</html>|<body>|</body>", "");
		
		if ( DEBUG == true )
		{
			NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Call - Response [" + resultString.length() + " chars]");
		}

		return resultString;
	}
}
