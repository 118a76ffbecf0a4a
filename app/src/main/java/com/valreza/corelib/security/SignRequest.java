/*
 * Reads one sign request object into public fields that CertSignTask reads. The top-level object
 * gives userId and two nested objects. The data object gives userName, requestData, encodedData
 * and one more object with five boolean flags, while the other nested object is kept only as its
 * JSON text. Every key comes from DrawUtil.decodeXorString or GifPlayer.openStream, and any
 * missing key or wrong type throws JSONException out of the constructor.
 */
package com.valreza.corelib.security;

import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.util.DrawUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRequest {

    public String userId;
    public String userName;
    public boolean useSmsAuth;
    public boolean useOtp;
    public boolean useHp;
    public boolean useNice;
    public boolean usePin;

    public String requestData;
    public String encodedData;

    /**
     * CertSignTask signs the bytes of this text directly, so the signature covers exactly this
     * serialised form.
     */
    public String rawJson;

    public SignRequest(JSONObject object) throws JSONException {
        parseJson(object);
    }

    private void parseJson(JSONObject reqEnc) throws JSONException {
        JSONObject dataObj = reqEnc.getJSONObject(DrawUtil.decodeXorString(""));

        userId = reqEnc.getString(GifPlayer.openStream(""));
        userName = dataObj.getString(DrawUtil.decodeXorString(""));

        JSONObject idObj = dataObj.getJSONObject(GifPlayer.openStream(""));
        useSmsAuth = idObj.getBoolean(DrawUtil.decodeXorString(""));
        useOtp = idObj.getBoolean(GifPlayer.openStream(""));
        useHp = idObj.getBoolean(DrawUtil.decodeXorString(""));
        useNice = idObj.getBoolean(GifPlayer.openStream(""));
        usePin = idObj.getBoolean(DrawUtil.decodeXorString(""));

        requestData = dataObj.getString(GifPlayer.openStream(""));
        encodedData = dataObj.getString(DrawUtil.decodeXorString(""));

        JSONObject docObj = reqEnc.getJSONObject(GifPlayer.openStream(""));
        rawJson = docObj.toString();
    }
}
