/*
 * Fetches a document in the background and reports the outcome to a Handler. The caller fills url,
 * method, handler and, for postRequest, postData, requestKey, jsonParam and useEncryption before
 * the task executes. doInBackground picks downloadGet or postRequest, and both read the body
 * through readBytes, which also posts progress messages. On the UI thread, onPostExecute then
 * sends message 11 with the bytes or 12 with an empty string, unless the viewer has marked its
 * file deleted.
 */
package com.valreza.mainlib.rootlayout;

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
import com.ixlevia.main.Job2;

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

/**
 * PDF文件下載模塊
 *
 */
class PdfDownloadTask extends AsyncTask<Void, Void, byte[]> {
    /**
     * jsonParam and useEncryption affect only postRequest; requestKey goes into the formatted body
     * whenever encryption is on or requestKey is non-empty.
     */
    boolean jsonParam, useEncryption;
    String method, postData, requestKey, url;
    /**
     * May be null; every send is guarded, so no messages are posted then. Codes used: 11 is
     * success with bytes, 12 is failure, 13 is a progress percentage.
     */
    Handler handler;
    final PDFViewer viewer;

    PdfDownloadTask(PDFViewer pdfViewer) {
        this.viewer = pdfViewer;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        // 判斷請求方式
        return ("GET".equals(method)) ? downloadGet() : postRequest();
    }

    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);

        // 如果視窗已經關閉，則不是做接下去的操作了
        if(this.viewer.fileDeleted) {
            return;
        }

        // 對於結果進行判斷處理
        if(result != null && result.length > 0) {
            // 數據請求成功，回傳所有的結果
            if(this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(11, result));
            }
        } else {
            // 數據請求失敗，僅回填錯誤代碼
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(12, ""));
            }
        }
    }

    /**
     * Returns the body only when the final response is 200 and its content type passes the checks
     * below; every other path, including exceptions, returns null.
     */
    private byte[] downloadGet(){
        HttpURLConnection con = null;
        String redirectUrl = this.url;
        try {
            // 獲取到連接對象
            URL url = new URL(redirectUrl);
            con = HttpUrlConnection.getHttpURLConnection(url);
            con.setRequestMethod("GET");
            // Timeouts are set only in debug mode; otherwise the connection from HttpUrlConnection
            // keeps its own settings.
            if (AppUtil.isDebugMode()) {
                con.setConnectTimeout(5 * 1000);
            }
            // 發起連接
            int iResponse = con.getResponseCode();
            // Integer division groups every 3xx code, e.g. 302 / 100 = 3. Only one redirect is
            // followed, and its target must answer 200 directly.
            if (iResponse / 100 == 3) {
                // 重定向
                redirectUrl = con.getHeaderField(Job2.decodeText(""));
                con.disconnect();
                con = HttpUrlConnection.getHttpURLConnection(new URL(redirectUrl));
                con.setRequestMethod("GET");
                iResponse = con.getResponseCode();
                if (iResponse != 200) {
                    con.disconnect();
                    return null;
                }
            } else if (iResponse != 200) {
                con.disconnect();
                return null;
            }

            // 取得字符串的編碼類型
            String strMimeType = null;
            // Default charset, kept when the content type names none.
            String strCharset = QuickMenuManager.decodeString("");
            String strContentType = con.getContentType();
            if (strContentType != null) {
                strContentType = strContentType.toLowerCase();
                if (strContentType.indexOf(Job2.decodeText("")) != -1) {
                    strMimeType = Job2.decodeText("");
                }
                // Both checks assign strMimeType, so when both markers are present the second one
                // decides.
                if (strContentType.indexOf(QuickMenuManager.decodeString("")) != -1) {
                    strMimeType = Job2.decodeText("");
                }

                int iCharsetIndex = strContentType.indexOf(Job2.decodeText(""));
                if (iCharsetIndex != -1) {
                    // 取得編碼類型
                    iCharsetIndex += 8;
                    int iColonIndex = strContentType.indexOf(';', iCharsetIndex);
                    if (iColonIndex > iCharsetIndex) {
                        strCharset = strContentType.substring(iCharsetIndex, iColonIndex - 1);
                    } else {
                        strCharset = strContentType.substring(iCharsetIndex);
                    }
                }
            }

            // In this case the response is a page rather than the file. A link is pulled from its
            // body and opened, and it is accepted only if it answers 200 with a content type
            // containing the marker. strMimeType is then set before the final type check.
            if (QuickMenuManager.decodeString("").equals(strMimeType)) {
                // extractRedirectUrl reads the whole body and disconnects this connection itself,
                // so con can be replaced without a separate disconnect here.
                String strHtmlString = extractRedirectUrl(con, redirectUrl, strCharset);
                if(Util.isEmptyString(strHtmlString)) {
                    // 沒有取得鏈接
                    return null;
                }

                // 嘗試訪問提供的網頁鏈接
                con = HttpUrlConnection.getHttpURLConnection(new URL(strHtmlString));
                con.setRequestMethod("GET");

                iResponse = con.getResponseCode();
                if (iResponse != 200) {
                    con.disconnect();
                    return null;
                }

                // 確認返回的數據類型後，再返回給調用的函數里
                strContentType = con.getContentType();
                if (strContentType.indexOf(Job2.decodeText("")) == -1) {
                    con.disconnect();
                    return null;
                }
                strMimeType = QuickMenuManager.decodeString("");
            }

            // 檢查指定類型是否一致，不一致則返回null
            if (!Job2.decodeText("").equals(strMimeType)) {
                con.disconnect();
                return null;
            }

            // 返回數據流
            byte[] result = readBytes(con);
            con.disconnect();

            return result;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the request body in one of three forms, sends it, and returns the body of a 200
     * response. Any other status, an encoding error or an exception yields null.
     */
    private byte[] postRequest() {
        // 對於JSON的操作需要進行額外的處理
        if(jsonParam) {
            // postData is converted before any branch below reads it, so both the encrypted and
            // the plain forms carry the converted text.
            postData = Util.convertParamForJson(postData, "");
        }

        StringBuffer sb = new StringBuffer();

        // Encrypted form: postData is encrypted with the key from SecManager, Base64-encoded
        // without line breaks, URL-encoded, and formatted together with the user ID, device ID and
        // requestKey.
        if (useEncryption) {
            String userID = SessionInfo.getInstance().getUserID();
            String deviceID = SystemUtil.getDeviceIdForHttpEncKey();
            byte[] wasKey = SecManager.getWasKey();

            // 對於報文進行加密處理
            MVEncData enc = new MVEncData();
            enc.setUserKey(wasKey, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
            enc.setData(this.postData);
            byte[] byteEncData = enc.getEncData();

            // 進行Base64編碼
            String reqData = Base64.encodeToString(byteEncData, Base64.NO_WRAP);
            try {
                reqData = URLEncoder.encode(reqData, Job2.decodeText(""));

                // 組合請求報文
                sb.append(String.format(QuickMenuManager.decodeString(""), userID, deviceID,
                        requestKey, reqData));
            } catch (UnsupportedEncodingException e) {
                // If URL encoding fails, sb stays empty and the request below is still sent with
                // no content.
                e.printStackTrace();
            }
        } else if(this.requestKey == null || this.requestKey.length() == 0) {
            // Without a requestKey, postData is sent exactly as given.
            sb.append(this.postData);
        } else {
            // 顯示明文
            sb.append(String.format(QuickMenuManager.decodeString(""), this.requestKey, this.postData));
        }

        try {
            HttpURLConnection con = HttpUrlConnection.getHttpURLConnection(new URL(this.url));
            if (AppUtil.isDebugMode()) {
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(5 * 1000);
            }
            con.setRequestMethod("");
            con.setRequestProperty(Job2.decodeText(""), QuickMenuManager.decodeString(""));
            con.setRequestProperty(Job2.decodeText(""), QuickMenuManager.decodeString(""));
            con.setRequestProperty(Job2.decodeText(""), QuickMenuManager.decodeString(""));
            con.setRequestProperty(Job2.decodeText(""),QuickMenuManager.decodeString(""));
            // The length header counts the body's bytes in the named charset, not its characters.
            con.setRequestProperty(Job2.decodeText(""), String.valueOf(sb.toString().getBytes(QuickMenuManager.decodeString("")).length));
            con.setDoOutput(true);
            Charset charset = Charset.forName(Job2.decodeText(""));
            // A CharsetEncoder reports unmappable characters as an exception instead of
            // substituting them; that case returns null before any output is written.
            CharsetEncoder coder = charset.newEncoder();

            ByteBuffer bb;
            try {
                bb = coder.encode(CharBuffer.wrap(sb.toString()));
            } catch (CharacterCodingException e) {
                // 返回錯誤，無法進行編碼
                return null;
            }
            // remaining() is the encoded length, so the array holds exactly the encoded bytes and
            // none of the buffer's spare capacity.
            byte[] tmpDataByte = new byte[bb.remaining()];
            bb.get(tmpDataByte);

            // 開啟輸出流，將數據傳出
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            dos.write(tmpDataByte);
            dos.flush();
            dos.close();

            // 獲取服務器返回的請求
            if(con.getResponseCode() == 200) {
                // 請求成功，取出對應的結果
                byte[] result = readBytes(con);
                if(result != null) {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole response into memory in 2048-byte chunks and returns null if reading fails.
     */
    private byte[] readBytes(HttpURLConnection con){
        // 讀出所有的字節流，進行返回處理
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(con.getInputStream());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int fileLength = con.getContentLength();
            byte[] buffer = new byte[2048];

            int len;
            long progress = 0;
            while ((len = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
                progress += len;
                // Progress is sent only when the server gave a positive length, e.g. after 4096 of
                // 10000 bytes: 4096 * 100 / 10000 = 40. progress is a long, so progress * 100 does
                // not overflow int on large files.
                if(fileLength > 0 && this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(13,
                            (int) (progress * 100 / fileLength)));
                }
            }
            bufferedInputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            try {
                bufferedInputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the page with the given charset and joins its lines without separators. It then cuts
     * out the text between a prefix marker and an end marker and formats it with either a leading
     * part of url or the connection's host. Returns "" when a marker is missing or anything
     * throws, and downloadGet treats that as no link.
     */
    private String extractRedirectUrl(HttpURLConnection con, String url, String strCharset){
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),
                    Charset.forName(strCharset)));
            String line;
            StringBuffer sb = new StringBuffer();
            while ((line=br.readLine()) != null){
                sb.append(line);
            }
            br.close();
            con.disconnect();
            line = sb.toString();

            String strPrefix = QuickMenuManager.decodeString("");
            int iStartPos = line.indexOf(strPrefix);
            // When the prefix is absent, indexOf treats the -1 start as 0; the check below still
            // rejects that case because iStartPos is -1.
            int iEndPos = line.indexOf(Job2.decodeText(""), iStartPos);
            if(iStartPos != -1 && iEndPos != -1) {
                int iColonIndex = url.indexOf(QuickMenuManager.decodeString(""));
                if(iColonIndex != -1) {
                    iColonIndex += 3;
                    int iSlashIndex = url.indexOf("", iColonIndex);
                    if(iSlashIndex != -1) {
                        // The extracted text starts one character past the end of the prefix, so
                        // the single character right after the prefix is skipped.
                        return String.format(Job2.decodeText(""), url.substring(0, iSlashIndex),
                                line.substring(iStartPos + 1 + strPrefix.length(), iEndPos));
                    } else {
                        return String.format(QuickMenuManager.decodeString(""),
                                con.getURL().getHost(), line.substring(iStartPos + 1 + strPrefix.length(), iEndPos));
                    }
                }
                return String.format(Job2.decodeText(""), con.getURL().getHost(),
                        line.substring(iStartPos + 1 + strPrefix.length(), iEndPos));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
