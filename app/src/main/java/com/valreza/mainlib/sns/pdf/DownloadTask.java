/*
 * Downloads a document over HTTP in the background and saves it to the SD card, reporting progress
 * and the outcome to the request's handler. doInBackground calls download, which may follow one
 * HTTP redirect and, for an HTML response, calls parseRedirectPage to pull a new URL from the page
 * body before connecting again. The download state lives on the shared DownloadRequest: download
 * rewrites its url and mimeType and polls its cancelled flag between chunks. Results reach the
 * handler as message 11 with the saved path, message 12 with an error code, and message 13 with a
 * progress percentage.
 */
package com.valreza.mainlib.sns.pdf;

import android.os.AsyncTask;

import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.mainlib.Scrap.DeferredScrapTask;
import com.ixlevia.main.DataStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

// AsyncTask for download task
class DownloadTask extends AsyncTask<Void, Void, Integer>
{
    /**
     * Shared with the code that started the task, which can set cancelled while the download runs;
     * this task writes url and mimeType back into it.
     */
    final DownloadRequest request;

    // file path and file name for downloaded file
    public String filePath;
    /**
     * Both fields are cleared at the start of download and set only once a PDF response is being
     * saved; onPostExecute reads filePath for the success message.
     */
    public String fileName;

    DownloadTask(DownloadRequest request)
    {
        this.request = request;
    }

    /**
     * Copies in 1 KB chunks until end of stream or until the request is cancelled, then flushes;
     * neither stream is closed here, so the caller must close them.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        byte[] buffer = new byte[1024];
        int len;

        while ((len = inputStream.read(buffer)) != -1)
        {
            outputStream.write(buffer, 0, len);

            // stop, if task was cancelled
            if (request.cancelled)
            {
                break;
            }
        }
        outputStream.flush();
    }

    /**
     * Returns true on a finished download; every failure path, including any exception, returns
     * false after disconnecting or, in the catch blocks, deleting the file named by fileName.
     */
    private boolean download()
    {
        InputStream input;

        filePath = null;
        fileName = null;

        FileIOUtil fileIO = FileIOUtil.getInstance(request.context);

        try
        {
            HttpURLConnection connection = HttpUrlConnection.getHttpURLConnection((new URL(request.url)));
            connection.setRequestMethod("GET");
            // The connect timeout is set only in debug mode; otherwise the connection keeps
            // whatever the helper configured.
            if (AppUtil.isDebugMode())
            {
                connection.setConnectTimeout(5000);
            }

            int status = connection.getResponseCode();
            // Only one redirect level is followed by hand: the second response must be 200 or the
            // download fails, so a chain of redirects is not supported.
            if (status/100 == 3 /* if redirection */)
            {
                // get redirection url from header field
                request.url = connection.getHeaderField(DataStore.transformChars((Object) ""));
                connection.disconnect();

                // create inner connection from redirection url
                connection = HttpUrlConnection.getHttpURLConnection((new URL(request.url)));
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    connection.disconnect();
                    return false;   // failed
                }
            }
            else if (status != HttpURLConnection.HTTP_OK)
            {
                connection.disconnect();
                return false;   // failed
            }

            // get document encoding (initial value)
            String encoding = DeferredScrapTask.decodeText("");

            // guess document type and document encoding from content-type
            String contentType = connection.getContentType();
            // With no content type, mimeType keeps whatever value the request already had.
            if (contentType != null)
            {
                contentType = contentType.toLowerCase();

                // get charset from content-type
                int pos = contentType.indexOf(DataStore.transformChars((Object) ""));
                if (pos != -1)
                {
                    // Skips a fixed 8 characters past the match; the charset then runs up to the
                    // next semicolon, or to the end of the header when there is none.
                    pos += 8;
                    int pos2 = contentType.indexOf(';', pos);
                    if (pos2 > pos)
                    {
                        encoding = contentType.substring(pos, pos2 - 1);
                    }
                    else
                    {
                        encoding = contentType.substring(pos);
                    }
                }

                // document type is HTML
                if (contentType.indexOf(DeferredScrapTask.decodeText("")) != -1)
                {
                    request.mimeType = DownloadRequest.MimeType.HTML;
                }
                // document type is PDF
                if (contentType.indexOf(DataStore.transformChars((Object) "")) != -1)
                {
                    request.mimeType = DownloadRequest.MimeType.PDF;
                }
            }

            // ============================
            // if document type is HTML
            // parse Redirect URL
            // ============================
            if (request.mimeType == DownloadRequest.MimeType.HTML)
            {
                // parseRedirectPage consumes the body and disconnects, so a fresh connection to
                // the rewritten request.url is opened below.
                if (parseRedirectPage(connection, encoding) == false)
                {
                    return false;   // failed
                }

                // create inner connection with updated url
                connection = HttpUrlConnection.getHttpURLConnection((new URL(request.url)));
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    connection.disconnect();
                    return false;   // failed
                }

                contentType = connection.getContentType();
                // The second response must carry the expected content type; if the header is
                // missing, the resulting exception lands in the catch blocks and the method
                // returns false.
                if (contentType.indexOf(DeferredScrapTask.decodeText("")) == -1)
                {
                    // not a correct document
                    connection.disconnect();
                    return false;
                }

                request.mimeType = DownloadRequest.MimeType.PDF;
            }

            // ============================
            // if document type is PDF,
            // download from content stream
            // ============================
            if (request.mimeType == DownloadRequest.MimeType.PDF)
            {
                String tempFileName = connection.getHeaderField(DataStore.transformChars((Object) ""));

                // The name is taken from the text after the token in the header, skipping one
                // extra separator character; if the token is absent, fileName stays null.
                if (tempFileName != null)
                {
                    String tokenFileName = DeferredScrapTask.decodeText("");
                    int pos = tempFileName.indexOf(tokenFileName);
                    if (pos != -1)
                    {
                        fileName = tempFileName.substring(pos + tokenFileName.length() + 1);
                    }
                }
                else
                {
                    fileName = request.url.substring(request.url.lastIndexOf("")+1);
                }

                // Strips any directory part the server supplied, so the file is written directly
                // under the package's SD path.
                fileName = baseName(fileName);
                fileName = "" + fileName;
                filePath = FileIOUtil.getInstance(request.context).PKG_DEFAULT_UPDATE_SDPATH + fileName;

                // if file removed from SDCard
                if (fileIO.removeFileFromSD(fileName) == true)
                {
                    input = connection.getInputStream();
                    if (input == null)
                    {
                        connection.disconnect();
                        return false;   // failed
                    }

                    OutputStream outputStream = fileIO.getOutputStreamFromSD(fileName);
                    // Builds a fallback name from a type and an encoding label; the label is
                    // chosen by testing the upper-cased name against three markers in order, and
                    // the first match wins.
                    if (outputStream == null)
                    {
                        // retry with a generated file name
                        String type;
                        type = DataStore.transformChars((Object) "");
                        String encrType;
                        encrType = DeferredScrapTask.decodeText("");
                        if (fileName.toUpperCase().contains(DataStore.transformChars((Object) "")) != false)
                        {
                            encrType = DeferredScrapTask.decodeText("");
                        }
                        else if (fileName.toUpperCase().contains(DataStore.transformChars((Object) "")) != false)
                        {
                            encrType = DeferredScrapTask.decodeText("");
                        }
                        else if (fileName.toUpperCase().contains(DataStore.transformChars((Object) "")) != false)
                        {
                            encrType = DeferredScrapTask.decodeText("");
                        }
                        fileName = String.format(DataStore.transformChars((Object) ""), "", type, encrType);
                        filePath = FileIOUtil.getInstance(request.context).PKG_DEFAULT_UPDATE_SDPATH + fileName;
                        outputStream = fileIO.getOutputStreamFromSD(fileName);
                    }

                    if (outputStream == null)
                    {
                        input.close();
                        connection.disconnect();
                        return false;   // failed
                    }

                    // to make progress bar,
                    // get length of file
                    int fileLength = connection.getContentLength();

                    // download
                    byte data[] = new byte[1024];
                    // total is a long so total * 100 cannot overflow for large files. For example,
                    // 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1)
                    {
                        // stop, if task was cancelled
                        if (request.cancelled)
                        {
                            input.close();
                            return false;
                        }

                        total += count;

                        // publishing the progress (message 13)
                        if (fileLength > 0)
                        {
                            request.handler.sendMessage(request.handler.obtainMessage(13, (int) (total * 100 / fileLength)));
                        }
                        outputStream.write(data, 0, count);
                    }
                    outputStream.flush();
                    outputStream.close();
                    input.close();
                    connection.disconnect();
                }
                else if (request.handler != null)
                {
                    // file could not be removed, skip downloading
                    request.handler.sendMessage(request.handler.obtainMessage(12, 0));
                }
            }
            else
            {
                // if document type is NOT HTML nor PDF
                // fail
                connection.disconnect();
                return false;
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            fileIO.removeFileFromSD(fileName);
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            fileIO.removeFileFromSD(fileName);
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fileIO.removeFileFromSD(fileName);
            return false;
        }

        // stop, if task was cancelled
        if (request.cancelled)
        {
            // delete temporary file
            fileIO.removeFileFromSD(fileName);
            return false;
        }

        return true;
    }

    /**
     * Keeps only the text after the last slash or backslash; "." and ".." become empty and null
     * passes through. For example, "dir\\a/b.pdf" gives "b.pdf".
     */
    private static String baseName(String name)
    {
        if (name == null)
        {
            return null;
        }
        int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(pos + 1);
        if (base.equals(".") || base.equals(".."))
        {
            return "";
        }
        return base;
    }

    /**
     * Returns false when the charset is unsupported, reading fails, or either marker is missing;
     * on success it has rewritten request.url.
     */
    private boolean parseRedirectPage(HttpURLConnection connection, String encoding)
    {
        BufferedReader reader;

        try
        {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName(encoding)));

            StringBuffer sb = new StringBuffer();
            String line;
            // Lines are joined without separators, so the markers must not span a line break that
            // matters.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            reader.close();
            connection.disconnect();

            // get redirection url
            String source = sb.toString();
            String token = DeferredScrapTask.decodeText("");
            int pos1 = source.indexOf(token);
            // If pos1 is -1, indexOf treats the negative start as 0; the combined check below
            // still rejects the page.
            int pos2 = source.indexOf(DataStore.transformChars((Object) ""), pos1);
            if (pos1 != -1 && pos2 != -1)
            {
                int posHost = request.url.indexOf(DeferredScrapTask.decodeText(""));
                if (posHost != -1)
                {
                    // Searches past the host marker plus three characters. If a further marker is
                    // found, the new URL reuses request.url up to that point; otherwise it is
                    // rebuilt from the connection's host.
                    int posPort = request.url.indexOf("", posHost + 3);
                    if (posPort != -1)
                    {
                        request.url = String.format(DataStore.transformChars((Object) ""), request.url.substring(0, posPort), source.substring(pos1 + 1 + token.length(), pos2));
                    }
                    else
                    {
                        request.url = String.format(DeferredScrapTask.decodeText(""), connection.getURL().getHost(), source.substring(pos1 + 1 + token.length(), pos2));
                    }
                }
                else
                {
                    request.url = String.format(DataStore.transformChars((Object) ""), connection.getURL().getHost(), source.substring(pos1 + 1 + token.length(), pos2));
                }
                return true;
            }
        }
        catch (Exception e)
        {
            /* ignore */
        }

        return false;
    }

    /**
     * Maps download's outcome to 0 for success and -1 for failure, and to -2 if an exception
     * escapes download.
     */
    @Override
    protected Integer doInBackground(Void... params)
    {
        Integer result;

        try
        {
            boolean downloadResult = download();
            if (downloadResult)
            {
                result = 0;
            }
            else
            {
                result = -1;
            }
        }
        catch (Exception e)
        {
            result = -2;
        }

        return result;
    }

    /**
     * Runs on the UI thread after doInBackground. A cancelled request gets no final message at
     * all, not even a failure.
     */
    @Override
    protected void onPostExecute(Integer result)
    {
        // do not send delivery, if task was cancelled
        if (request.cancelled)
        {
            return;
        }

        if (result == 0)
        {
            // when download is successful (message 11)
            if (request.handler != null)
            {
                request.handler.sendMessage(request.handler.obtainMessage(11, filePath));
            }
        }
        else
        {
            // when download is failed with error (message 12)
            if (request.handler != null)
            {
                // The error code sent is the -1 or -2 from doInBackground.
                request.handler.sendMessage(request.handler.obtainMessage(12, result));
            }
        }
        return;
    }
}
