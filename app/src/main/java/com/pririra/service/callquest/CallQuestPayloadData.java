package com.pririra.service.callquest;

import android.os.Parcel;
import android.os.Parcelable;

import app.callflow.ResourceStrings;

/** The CallQuest push payload (destination, numbers, trace id, push time, connection URL...). */
public class CallQuestPayloadData implements Parcelable {
    private String dest;
    private String ver;
    private String userMdn;
    private String rxMdn;
    private String protocol;
    private String connUrl;
    private String traceID;
    private String pushTime;
    private String mentCode;
    private String urlSeqNo;
    private String browserSequence;

    public CallQuestPayloadData() {
    }

    protected CallQuestPayloadData(Parcel in) {
        dest = in.readString();
        ver = in.readString();
        userMdn = in.readString();
        rxMdn = in.readString();
        protocol = in.readString();
        connUrl = in.readString();
        traceID = in.readString();
        pushTime = in.readString();
        mentCode = in.readString();
        urlSeqNo = in.readString();
        browserSequence = in.readString();
    }

    public static final Creator<CallQuestPayloadData> CREATOR = new Creator<CallQuestPayloadData>() {
        @Override
        public CallQuestPayloadData createFromParcel(Parcel in) {
            return new CallQuestPayloadData(in);
        }

        @Override
        public CallQuestPayloadData[] newArray(int size) {
            return new CallQuestPayloadData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dest);
        dest.writeString(ver);
        dest.writeString(userMdn);
        dest.writeString(rxMdn);
        dest.writeString(protocol);
        dest.writeString(connUrl);
        dest.writeString(traceID);
        dest.writeString(pushTime);
        dest.writeString(mentCode);
        dest.writeString(urlSeqNo);
        dest.writeString(browserSequence);
    }

    public String getDest() { return dest; }
    public void setDest(String dest) { this.dest = dest; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
    public String getUserMdn() { return userMdn; }
    public void setUserMdn(String userMdn) { this.userMdn = userMdn; }
    public String getRxMdn() { return rxMdn; }
    public String getRxMDN() { return rxMdn; }
    public void setRxMdn(String rxMdn) { this.rxMdn = rxMdn; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getConnUrl() { return connUrl; }
    public void setConnUrl(String connUrl) { this.connUrl = connUrl; }
    public String getTraceID() { return traceID; }
    public void setTraceID(String traceID) { this.traceID = traceID; }
    public String getPushTime() { return pushTime; }
    public void setPushTime(String pushTime) { this.pushTime = pushTime; }
    public String getMentCode() { return mentCode; }
    public void setMentCode(String mentCode) { this.mentCode = mentCode; }
    public String getUrlSeqNo() { return urlSeqNo; }
    public void setUrlSeqNo(String urlSeqNo) { this.urlSeqNo = urlSeqNo; }
    public String getBrowserSequence() { return browserSequence; }
    public void setBrowserSequence(String browserSequence) { this.browserSequence = browserSequence; }

    @Override
    public String toString() {
        return ResourceStrings.decode("") + dest + ResourceStrings.decode("") + ver + ResourceStrings.decode("") + protocol
                + ResourceStrings.decode("") + connUrl + ResourceStrings.decode("") + traceID
                + ResourceStrings.decode("") + pushTime + ResourceStrings.decode("") + mentCode
                + ResourceStrings.decode("") + urlSeqNo;
    }
}
