/*
 * Runs the network side of an app update check through NetSessionAXIS. Each request method packs
 * fixed-width fields with DataBuilder, sends a RequestTranInfo with this object as the link, and
 * stores the returned request id in its own field. Replies arrive through onRequestData, timeouts
 * through onRequestTimeout and errors through onSystemError. Each matches the id against the
 * stored fields and calls the fitting handler, which parses the reply and reports to the
 * UpdateProcessor. init must run first, because the request and handler methods use the activity
 * and processor it sets.
 */
package com.valreza.corelib.net;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.net.util.DataBuilder;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.update.DownloadFileItem;
import com.valreza.corelib.update.UpdateProcessor;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.SystemUtil;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class UpdateRequestLink implements ITranDataLink {

    /**
     * Transaction codes for the version, resource and file-info requests; the resource code serves
     * both CRC list files and file downloads.
     */
    private final static String VERSION_TR_CODE = "pdotmver";
    private final static String RESOURCE_TR_CODE = "pdotmres";
    private final static String FILE_TR_CODE = "pdotmmst";

    private BaseActivity activity = null;
    private UpdateProcessor processor = null;

    /**
     * Ids of outstanding requests, -1 when there is none; replies are routed by comparing their id
     * with these fields in a fixed order.
     */
    private int checkVersionRqId = -1;
    private int crcVersionRqId = -1;
    private int crcListRqId = -1;
    /**
     * Ids for CRC list types 1 to 3; crcListRqId holds type 4.
     */
    private int crcListRqId1 = -1;
    private int crcListRqId2 = -1;
    private int crcListRqId3 = -1;
    private int fileDownloadRqId = -1;
    /**
     * Set by onSystemWarning and taken and cleared by the next onRequestData, which passes it to
     * the handler as info.
     */
    private String pendingMessage = "";

    public void init(BaseActivity baseActivity, UpdateProcessor updateProcessor) {
        activity = baseActivity;
        processor = updateProcessor;

        // Clearing these ids means late replies to requests sent before init match none of them
        // and are ignored.
        crcVersionRqId = crcListRqId1 = crcListRqId2 = crcListRqId3 = crcListRqId = fileDownloadRqId = -1;
        pendingMessage = "";
    }

    public boolean requestVersionCheck() {
        // The app type is the fallback job code, replaced by a value from the stored job settings
        // when those hold the nested entry.
        String strjob = SystemUtil.getAppType();

        Default _default = Default.getInstance(this.activity);
        JSONObject jobject = (JSONObject) _default.get("job");
        if(jobject != null) {
            JSONObject job = jobject.optJSONObject(SubscriptionState.xorDecodeString(""));
            if (job != null) {
                strjob = job.optString(TranRequest.decodeString(""));
            }
        }

        // 17-byte request: the job code in 16 bytes followed by a 1-byte OS prefix.
        DataBuilder dataBuilder = new DataBuilder(17);
        dataBuilder.setStringNE(strjob, 16);
        dataBuilder.setStringNE(SystemUtil.getOsPrefix(), 1);
        byte[] sendData  = dataBuilder.getBuffer();

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(UpdateRequestLink.VERSION_TR_CODE);
        reqInfo.setReqData(sendData);
        // The version check is the only request here that sets a timeout.
        reqInfo.setTimeOut(10);
        reqInfo.setApPos((byte)'X');

        // A negative id means the request was not sent, which the caller sees as false.
        checkVersionRqId = NetSessionAXIS.requestData(reqInfo);
        if(checkVersionRqId < 0) return false;

        return true;
    }

    /**
     * Reply layout: a 6-byte version, a 1-byte result code, then two 250-byte text fields for the
     * message and the detail. With no reply the code stays '0' and both texts stay empty.
     */
    private void handleVersionResponse(byte[] response, int size, String info) {

        byte resultCd = '0';
        String message = "";
        String detail = "";
        if(response != null && size > 0) {
            DataBuilder dataBuilder = new DataBuilder(response, size);

            String strver = dataBuilder.getStringNE(6).trim();
            resultCd = dataBuilder.getByte();
            message = dataBuilder.getStringNE(250).trim();
            message = message.replace("", SubscriptionState.xorDecodeString(""));
            detail = dataBuilder.getStringNE(250).trim();

            // Two special version strings force codes '3' and '4'; any other version is compared
            // as a number.
            if(strver.length() > 0) {
                if(strver.equals(TranRequest.decodeString(""))) {
                    resultCd = '3';
                } else if(strver.equals(SubscriptionState.xorDecodeString(""))) {
                    resultCd = '4';
                } else {
                    // serVer holds the installed app's version and cliVer the version from the
                    // reply. For example, installed 105 with reply 104 gives '0', while reply 106
                    // keeps the reply's code. A non-numeric value makes parseInt throw, and
                    // nothing here catches it.
                    int serVer = Integer.parseInt(SystemUtil.getAppVersion2());
                    int cliVer = Integer.parseInt(strver);
                    // the server's result code only applies when its version is newer
                    if(serVer >= cliVer) {
                        resultCd = '0';
                    }
                }
            }
        }
        processor.procCheckAppVersion(resultCd, message, detail);
    }

    public boolean requestCrcVersion() {
        // The reply to this request is routed to handleCrcVersionResponse through crcVersionRqId.
        String tranCode = ""; // default, 재접속시 변경

        if(processor.isReconnect()) tranCode = "";

        DataBuilder dataBuilder = new DataBuilder(20);
        // The request body is the version path in 20 bytes.
        dataBuilder.setStringNE(SystemUtil.getVerPath(), 20);
        byte[] sendData  = dataBuilder.getBuffer();

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(tranCode);
        reqInfo.setReqData(sendData);
        reqInfo.setApPos((byte)'X');

        crcVersionRqId = NetSessionAXIS.requestData(reqInfo);
        if(crcVersionRqId < 0) return false;

        return true;
    }

    /**
     * Reads four 14-byte fields, a version and three CRC values. With no reply the update is
     * cancelled, with info appended to the reason.
     */
    private void handleCrcVersionResponse(byte[] response, int size, String info) {

        if(response != null && size > 0) {
            DataBuilder dataBuilder = new DataBuilder(response, size);

            String str     = dataBuilder.getStringNE(14).trim();
            String strcrc1 = dataBuilder.getStringNE(14).trim();
            String strcrc2 = dataBuilder.getStringNE(14).trim();
            String strcrc3 = dataBuilder.getStringNE(14).trim();
            processor.procCheckCrcVersion(str, strcrc1, strcrc2, strcrc3);
        } else {
            processor.procCancelUpdate(TranRequest.decodeString("") + info);
        }
    }

    public boolean requestCrcListFile(int tfType) {
        // An empty file name returns false without sending anything.
        String fileName = UpdateUtil.getCRCFileName(tfType);
        if(fileName.equals("")) return false;
    
        DataBuilder dataBuilder = new DataBuilder(100);
        // Types 1 to 3 read the list under the version path, while type 4 uses a separate prefix;
        // both go into a 100-byte field.
        String filePath = SystemUtil.getVerPath() + SubscriptionState.xorDecodeString("") + fileName;
        if(tfType == 4) {
            filePath = TranRequest.decodeString("") + fileName;
        }
        dataBuilder.setStringNE(filePath, 100);
        byte[] sendData  = dataBuilder.getBuffer();

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(RESOURCE_TR_CODE);
        reqInfo.setReqData(sendData);
        reqInfo.setApPos((byte)'X');

        int rqId = NetSessionAXIS.requestData(reqInfo);
        if(rqId < 0) return false;

        // Each type gets its own id field so replies can be told apart per type; other types
        // return false.
        switch(tfType) {
        case 1:
            crcListRqId1 = rqId;
            break;
        case 2:
            crcListRqId2 = rqId;
            break;
        case 3:
            crcListRqId3 = rqId;
            break;
        case 4:
            crcListRqId = rqId;
            break;
        default:
            return false;
        }

        return true;
    }

    private void handleCrcListResponse(int tfType, byte[] response, int size, String info) {

        if(response != null && size > 0) {
            // A first byte of '0' marks failure; otherwise an 11-byte header comes before the list
            // data. For example, size 111 passes the 100 bytes from offset 11. The size checks
            // keep the copy inside the array.
            if (response[0] != '0' && size >= 11 && size <= response.length) {
                size -= 11;
                byte[] tempData = new byte[size];
                System.arraycopy(response, 11, tempData, 0, size);
                processor.procCRCListFile(tfType, tempData, size);
                return;
            }
        }
        // A missing type-4 list cancels the whole update, while a missing list of type 1 to 3 is
        // reported as empty (null, 0).
        if(tfType == 4) {
            processor.procCancelUpdate(SubscriptionState.xorDecodeString(""));
        } else {
            processor.procCRCListFile(tfType, null, 0);
        }
    }

    /**
     * 130-byte request: the file name in 100 bytes and the field in 30. It shares fileDownloadRqId
     * with requestFileDownload, so its reply is parsed by handleFileDownloadResponse.
     */
    public boolean requestFileInfo(DownloadFileItem data) {

        DataBuilder dataBuilder = new DataBuilder(130);
        dataBuilder.setStringNE(data.m_strFileName, 100);
        dataBuilder.setStringNE(data.m_strField, 30);
        byte[] sendData  = dataBuilder.getBuffer();

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(FILE_TR_CODE);
        reqInfo.setReqData(sendData);
        reqInfo.setApPos((byte)'X');

        // Overwrites any earlier file id, so only the latest info or download request is routed.
        fileDownloadRqId = NetSessionAXIS.requestData(reqInfo);
        if(fileDownloadRqId < 0) return false;

        return true;

    }

    public boolean requestFileDownload(DownloadFileItem data) {
        DataBuilder dataBuilder = new DataBuilder(100);
        int fileType = data.m_nFileType;
        // The request body is the server path in 100 bytes, sent under the resource code.
        dataBuilder.setStringNE(data.m_strServerPath, 100);
        byte[] sendData  = dataBuilder.getBuffer();

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(RESOURCE_TR_CODE);
        reqInfo.setReqData(sendData);
        reqInfo.setApPos((byte)'X');

        fileDownloadRqId = NetSessionAXIS.requestData(reqInfo);
        if(fileDownloadRqId < 0) return false;

        return true;
    }

    private void handleFileDownloadResponse(byte[] response, int size, String info) {

        if(response != null && size > 0) {
            // Header: a flag byte ('0' means failure) and a 10-byte decimal length, followed by
            // the file bytes.
            if (response[0] != '0' && size >= 11) {
                try {
                    DataBuilder dataBuilder = new DataBuilder(response, size);
                    dataBuilder.skipData(1);
                    String bytesizeS = dataBuilder.getString(10).trim();
                    int bytesize = Integer.parseInt(bytesizeS);
                    // The length must fit after the 11-byte header; for example, size 511 allows
                    // at most 500 bytes. A larger or negative length counts as a failed download.
                    if (bytesize >= 0 && bytesize <= Math.min(size, response.length) - 11) {
                        byte[] fileData = dataBuilder.getBytes(bytesize);
                        processor.procFileDownload(fileData, fileData.length, true);
                        return;
                    }
                } catch (NumberFormatException e) {
                    // reported as a failed download below
                } catch (UnsupportedEncodingException e) {
                    // reported as a failed download below
                }
            }
        }
        processor.procFileDownload(null, 0, false);
    }

    @Override
    public void onReleaseData(int rqID) {
        // Frees the session's record first, then clears the matching id so a later reply with that
        // id is ignored.
        NetSessionAXIS.releaseRequest(rqID);

        if(rqID == checkVersionRqId) {
            checkVersionRqId = -1;
        } else if(rqID == crcVersionRqId) {
            crcVersionRqId = -1;
        } else if(rqID == crcListRqId) {
            crcListRqId = -1;
        } else if(rqID == crcListRqId1) {
            crcListRqId1 = -1;
        } else if(rqID == crcListRqId2) {
            crcListRqId2 = -1;
        } else if(rqID == crcListRqId3) {
            crcListRqId3 = -1;
        }
    }

    @Override
    public void onRequestData(RequestTranData data) {
        int rqId = data.getRqID();

        // The pending warning is taken and cleared before routing, so it belongs to this reply
        // alone, even when the id matches no field.
        String info = pendingMessage;
        pendingMessage = "";

        if (rqId == checkVersionRqId) {
            // Each id is reset before its handler runs, so a repeated reply with the same id is
            // ignored.
            checkVersionRqId = -1;
            handleVersionResponse(data.getData(), data.getDataLength(), info);
        } else if (rqId == crcVersionRqId) {
            crcVersionRqId = -1;
            handleCrcVersionResponse(data.getData(), data.getDataLength(), info);
        } else if (rqId == crcListRqId) {
            crcListRqId = -1;
            handleCrcListResponse(4, data.getData(), data.getDataLength(), info);
        } else if (rqId == crcListRqId1) {
            crcListRqId1 = -1;
            handleCrcListResponse(1, data.getData(), data.getDataLength(), info);
        } else if (rqId == crcListRqId2) {
            crcListRqId2 = -1;
            handleCrcListResponse(2, data.getData(), data.getDataLength(), info);
        } else if (rqId == crcListRqId3) {
            crcListRqId3 = -1;
            handleCrcListResponse(3, data.getData(), data.getDataLength(), info);
        } else if (rqId == fileDownloadRqId) {
            fileDownloadRqId = -1;
            handleFileDownloadResponse(data.getData(), data.getDataLength(), info);
        }
        // Runs for every reply, matched or not, after the handler has read the data.
        data.clearData();
    }

    @Override
    public void onRequestTimeout(int rqId) {

        // A timeout is routed as an empty reply with a fixed info text, so each handler takes its
        // failure path; the id fields stay set.
        String info = TranRequest.decodeString("");
        if(rqId == checkVersionRqId) {
            handleVersionResponse(null, 0, info);
        } else if(rqId == crcVersionRqId) {
            handleCrcVersionResponse(null, 0, info);
        } else if(rqId == crcListRqId) {
            handleCrcListResponse(4, null, 0, info);
        } else if(rqId == crcListRqId1) {
            handleCrcListResponse(1, null, 0, info);
        } else if(rqId == crcListRqId2) {
            handleCrcListResponse(2, null, 0, info);
        } else if(rqId == crcListRqId3) {
            handleCrcListResponse(3, null, 0, info);
        } else if(rqId == fileDownloadRqId) {
            handleFileDownloadResponse(null, 0, info);
        }

    }

    @Override
    public void onSystemError(MessageDataInfo msgInfo) {
        int rqId = msgInfo.getRqID();

        // Same routing as a timeout, with the error message appended to a fixed prefix as info.
        String info = SubscriptionState.xorDecodeString("") + msgInfo.getMessage();

        if(rqId == checkVersionRqId) {
            handleVersionResponse(null, 0, info);
        } else if(rqId == crcVersionRqId) {
            handleCrcVersionResponse(null, 0, info);
        } else if(rqId == crcListRqId) {
            handleCrcListResponse(4, null, 0, info);
        } else if(rqId == crcListRqId1) {
            handleCrcListResponse(1, null, 0, info);
        } else if(rqId == crcListRqId2) {
            handleCrcListResponse(2, null, 0, info);
        } else if(rqId == crcListRqId3) {
            handleCrcListResponse(3, null, 0, info);
        } else if(rqId == fileDownloadRqId) {
            handleFileDownloadResponse(null, 0, info);
        }

        // 즉시 rq 정보 삭제
        NetSessionAXIS.releaseRequest(rqId);
    }

    @Override
    public void onSystemWarning(MessageDataInfo msgInfo) {
        // A warning does not end the request; its text is only kept for the handler of the next
        // reply.
        pendingMessage = msgInfo.getMessage();
    }

    @Override
    public void onMessageData(MessageDataInfo msgInfo) {

    }

    /**
     * Does nothing; init is what clears the request ids.
     */
    public void reset() {

    }
}
