/*
 * Downloads one remote file on a background thread and reports the result through an MVFormManager
 * event. downloadXml stores the url, context and form manager on the shared singleton and starts a
 * DownloadAsyncTask on the thread-pool executor. The task names the file from the URL's last path
 * segment, hashing it in some cases, then reads the charset from Content-Type and writes the body
 * through FileIOUtil. onPostExecute fires a success event carrying the file name, or a failure
 * event. Because url and fileName are fields of the singleton, a second downloadXml call before
 * the first task finishes changes what that task reads.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.shared.data.CustomerType;
import com.lanvatix.engine.form.MVFormManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XmlDownloader {
    public static String decodeString(Object s) {
        return (String) s;
    }

    public static String IIiIIiiIIII(Object s) {
        return (String) s;
    }

    private static XmlDownloader instance;

    /**
     * Creates the instance on first call and returns the same one afterwards, so every download
     * shares its fields.
     */
    public static XmlDownloader getInstance() {
        if ( instance != null )
            return instance;
        instance = new XmlDownloader();
        return instance;
    }

    /**
     * Serves as the initial url and fileName, as the marker for an unusable name, and as the path
     * prefix of the saved file.
     */
    public final static String LOG_TAG = "";
    private String url = LOG_TAG;
    private String fileName = LOG_TAG;

    private Context context;

    /**
     * Returns at once; context and formManager must be non-null because the task uses both later.
     */
    public void downloadXml( MVFormManager formManager, Context context, String url ) {
        this.url = url;
        this.context = context;
        this.formManager = formManager;

        new DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private MVFormManager formManager;

    private class DownloadAsyncTask extends AsyncTask<Void, Void, Integer> {
        public String m_strSdFilePath;

        /**
         * 처리에 필요한 binary data를 stream으로 저장한다.
         *
         * @param in
         * @param out
         * @throws IOException
         */
        public void saveRemoteFile ( InputStream in, OutputStream out ) throws IOException {

            // Copies raw bytes in 1024-byte chunks until end of stream, then flushes; closing both
            // streams is left to the caller.
            byte[] buffer = new byte[1024]; // read거리 Buffer
            int iRead = -1;

            while ( (iRead = in.read(buffer)) != -1 ) {
                out.write(buffer, 0, iRead);
            }

            out.flush();
        }

        public void saveRemoteFile ( InputStream in, OutputStream out, String _enc ) throws IOException {

            // Holds the whole body in memory because it must be decoded as one string before
            // re-encoding.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024); // read거리 Buffer
            byte[] datum = new byte[1024];
            int iRead = -1;
            while ( (iRead = in.read(datum)) > 0 ) {
                buffer.write(datum, 0, iRead);
            }
            buffer.close();

            // join
            String rawString = new String(buffer.toByteArray(), _enc);
            // An unsupported charset name throws UnsupportedEncodingException, an IOException that
            // downloadFile catches as a failure.
            byte[] data = rawString.getBytes("");

            out.write(data);

            out.flush();
        }

        /**
         * Returns true only when the whole body was written; each failure branch deletes the file
         * at m_strSdFilePath.
         */
        private boolean downloadFile () {
            String encoding = "";

            // Reset so a failure leaves no path from an earlier run.
            m_strSdFilePath = null;
            InputStream in = null;
            OutputStream dst = null;

            FileIOUtil fileIO = FileIOUtil.getInstance(context);
            try {

                URL url = new URL(XmlDownloader.this.url);

                // Takes the text after the final '/', e.g. ".../forms/main.xml" gives "main.xml";
                // a name equal to LOG_TAG fails before anything is opened.
                fileName = XmlDownloader.this.url.substring(XmlDownloader.this.url.lastIndexOf('/') + 1);
                if ( (XmlDownloader.this.fileName == null) || XmlDownloader.this.fileName.equals(LOG_TAG) )
                    return false;

                // When any of the three token checks holds, the name is replaced by the
                // digest-based name from hashFileName.
                if ( fileName.contains(PacketManager.xorDecode((Object) "")) ||
                        fileName.contains(JSONUtil.xorDecode("")) ||
                        !fileName.contains(PacketManager.xorDecode((Object) "")) ) {
                    fileName = hashFileName(fileName, "");
                }

                m_strSdFilePath = new StringBuilder().insert(0, LOG_TAG).append(fileName).toString();

                // 요청한 URL에 대한 Connection 생성.
                HttpURLConnection conn = HttpUrlConnection.getHttpURLConnection( url );

                //2. 응답 데이터 취득
                in = conn.getInputStream();

                if(in == null) {
                    return false;
                }

                // With the marker at idx 10, the charset starts at 18; a ';' at 24 gives the
                // substring 18..22, otherwise it runs to the end. indexOf > 0 ignores a marker at
                // position 0.
                String contentType = conn.getContentType();
                if ( contentType != null ) {
                    String charsetStr = contentType.toLowerCase();
                    int idx, posStart, posEnd;
                    if ( (idx = charsetStr.indexOf(JSONUtil.xorDecode(""))) > 0 ) {
                        posStart = idx + 8;
                        if ( (posEnd = charsetStr.indexOf(';', posStart)) > posStart ) {
                            encoding = charsetStr.substring(posStart, posEnd - 1).toString();
                        } else {
                            encoding = charsetStr.substring(posStart).toString();
                        }
                    }
                }

                // Without an output stream the input is closed and the download fails.
                dst = fileIO.getOutputStreamFromSD(m_strSdFilePath);
                if ( dst == null ) {
                    in.close();
                    in = null;
                    return false;
                }

                // Uses a raw byte copy when no charset was found or it matches the compared
                // literal; otherwise the body is decoded and re-encoded.
                if ( Util.isEmptyString(encoding) || "".equalsIgnoreCase(encoding) ) {
                    saveRemoteFile(in, dst);
                } else {
                    saveRemoteFile(in, dst, encoding);
                }

                dst.close();
                in.close();

            } catch ( MalformedURLException e ) {
                e.printStackTrace();
                fileIO.removeFileFromSD(m_strSdFilePath);
                return false;
            } catch ( IOException ioe ) {
                ioe.printStackTrace();
                fileIO.removeFileFromSD(m_strSdFilePath);
                return false;
            } catch ( Exception e ) {
                e.printStackTrace();
                fileIO.removeFileFromSD(m_strSdFilePath);
                return false;
            }

            return true;
        }

        @Override
        protected Integer doInBackground ( Void... params ) {
            try {
                if ( downloadFile() ) {
                    return 0;
                } else {
                    return -1;
                }
            } catch ( Exception e ) {
            }

            return -2;
        }

        @Override
        protected void onPostExecute ( Integer result ) {
            // Runs on the UI thread and reads fileName from the singleton to build the success
            // message.
            if ( result == 0 ) {
                formManager.fireEvent(PacketManager.xorDecode((Object) ""), JSONUtil.xorDecode(""), "", new StringBuilder().insert(0, PacketManager.xorDecode((Object) "")).append(fileName).append(JSONUtil.xorDecode("")).toString());
            } else {
                formManager.fireEvent(PacketManager.xorDecode((Object) ""), JSONUtil.xorDecode(""), "", PacketManager.xorDecode((Object) ""));
            }
        }
    }

    /**
     * Same backward alternating XOR as StringUtil.xorDecode, but the last character uses 57 and
     * the one before it 124. i drops twice per pass: once in the body and once in the loop header.
     */
    public static String xorDecode( Object paramObject )
    {
        char[] arrayOfChar = new char[((String)paramObject).length()];

        for (int i = arrayOfChar.length - 1; i >= 0; i--) {
            arrayOfChar[i] = (char) (((String)paramObject).charAt(i) ^ 57);

            i--;

            if (i < 0) {
                break;
            }

            arrayOfChar[i] = (char) (((String)paramObject).charAt(i) ^ 124);
        }

        String str = new String(arrayOfChar);

        return str;
    }

    private String hashFileName(String fileName, String suffix) {
        String result; 
        String algorithm = CustomerType.xorDecode("");
        MessageDigest md; 
        try {
            md = MessageDigest.getInstance(algorithm);
            // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP adds no line breaks,
            // so the digest can be used as a file name.
            result = new String(Base64.encode(md.digest(fileName.getBytes()), Base64.URL_SAFE|Base64.NO_WRAP)) + suffix;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If the algorithm is unavailable, the raw name bytes are Base64-encoded instead, so a
            // name is still produced.
            result = new String(Base64.encode(fileName.getBytes(), Base64.URL_SAFE|Base64.NO_WRAP)) + suffix;
        }
        
        return result;
    }
}
