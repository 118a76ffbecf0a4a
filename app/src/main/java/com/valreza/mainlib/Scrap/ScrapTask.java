/*
 * Base class for one scrape task. It carries a ScrapState shared with the listener, a descriptor
 * JSON, a config JSON and a SASManager. The expected order is setTaskInfo and setConfigJson, then
 * prepare (timestamps and calls onPrepare), start (marks type 2 and calls execute), and finally
 * reportSuccess or reportFailure. Those two notify the listener with the same state object.
 * buildRequestBody and parseResponse convert between the descriptor/config and the request and
 * response text.
 */
package com.valreza.mainlib.Scrap;

import android.content.Context;

import com.ixlevia.main.FormState;
import com.ixlevia.main.XorTextDecoderAlt;

import kr.co.coocon.sasapi.SASManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScrapTask {
    protected ScrapState state;
    /**
     * Despite its name, it holds the task descriptor given to setTaskInfo, which buildRequestBody
     * reads for Use, Job and Input.
     */
    protected JSONObject responseJson;
    protected SASManager sasManager;
    protected String requestBody;
    protected ScrapEventListener listener;
    /**
     * Both are wall-clock milliseconds; the start time is set in prepare and the end time in
     * reportSuccess or reportFailure.
     */
    protected long startTime = 0;
    protected long endTime = 0;
    /**
     * Supplies the Module and Class values and the per-parameter values that buildParamList looks
     * up.
     */
    protected JSONObject configJson;
    protected ScrapSession resultHandler;

    public abstract void execute();
    public abstract void onFinish();
    public abstract void onResponse(String str);

    public ScrapTask() {
        this.state = new ScrapState();
        // The state points back at its task, so a listener receiving only the state can still
        // reach the task.
        this.state.layoutParams = this;
        this.responseJson = null;
        this.requestBody = null;
        this.sasManager = null;
    }

    public void setTaskInfo(int i, String str, JSONObject jSONObject) {
        // The index is also used by buildParamList to form indexed config keys.
        this.state.scrapIndex = i;
        this.state.emptyText = str;
        this.responseJson = jSONObject;
    }

    public int getTaskType() {
        return this.state.scrapIndex;
    }

    public void setResultHandler(ScrapSession scrapSession) {
        this.resultHandler = scrapSession;
    }

    /**
     * Each setter writes one ScrapState field whose name differs from its own, so the error code
     * lives in subtitleText, the message in hintText, the result in detailText and the session key
     * in footerText.
     */
    public void setApiSeq(String str) {
        this.state.titleText = str;
    }

    public void setErrorCode(String str) {
        this.state.subtitleText = str;
    }

    public String getErrorCode() {
        return this.state.subtitleText;
    }

    public void setErrorMessage(String str) {
        this.state.hintText = str;
    }

    public String getErrorMessage() {
        return this.state.hintText;
    }

    public void setResultData(String str) {
        this.state.detailText = str;
    }

    public void setSessionKey(String str) {
        this.state.footerText = str;
    }

    public ScrapState getState() {
        return this.state;
    }

    public ScrapSession getResultHandler() {
        return this.resultHandler;
    }

    public void setListener(ScrapEventListener scrapEventListener) {
        this.listener = scrapEventListener;
    }

    public void setResponseJson(JSONObject jSONObject) {
        this.responseJson = jSONObject;
    }

    public void setSize(int i, int i2) {
    }

    public void setConfigJson(JSONObject jSONObject) {
        this.configJson = jSONObject;
    }

    public void setSasManager(SASManager sASManager) {
        this.sasManager = sASManager;
    }

    /**
     * Exceptions from onPrepare are printed and swallowed, so start can run with requestBody still
     * null.
     */
    public void prepare(Context context) {
        this.startTime = System.currentTimeMillis();
        try {
            onPrepare(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onPrepare(Context context);

    public void complete() {
        try {
            onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            // The type is set to 2 before execute, so a listener querying the state during
            // execution sees 2.
            setRequestType(2);
            execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRequestType(int i) {
        this.state.scrapFlags = i;
    }

    public void setTypeAndNotify(int i) {
        setRequestType(i);
        ScrapEventListener scrapEventListener = this.listener;
        if (scrapEventListener != null) {
            scrapEventListener.onJobEvent(this.state);
        }
    }

    /**
     * Failure sets pageCount 1 and type 3, sends onJobEvent and then onJobSkipped, and does not
     * call onFinish.
     */
    public void reportFailure() {
        this.endTime = System.currentTimeMillis();
        this.state.pageCount = 1;
        setTypeAndNotify(3);
        ScrapEventListener scrapEventListener = this.listener;
        if (scrapEventListener != null) {
            scrapEventListener.onJobSkipped(this.state);
        }
    }

    /**
     * Success sets pageCount 0 and type 1, sends the same two events in the same order, and then
     * calls onFinish.
     */
    public void reportSuccess() {
        this.endTime = System.currentTimeMillis();
        this.state.pageCount = 0;
        setTypeAndNotify(1);
        ScrapEventListener scrapEventListener = this.listener;
        if (scrapEventListener != null) {
            scrapEventListener.onJobSkipped(this.state);
        }
        onFinish();
    }

    public void notifyTaskFinished() {
        ScrapEventListener scrapEventListener = this.listener;
        if (scrapEventListener != null) {
            scrapEventListener.onRetry();
        }
    }

    /**
     * With no descriptor, this returns an empty string. When Use is not "1", only the outer
     * template is applied to an empty buffer. When Use is "1", configJson must already be set,
     * because only JSONException is caught here.
     */
    protected String buildRequestBody() {
        if (this.responseJson != null) {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                if (this.responseJson.getString("Use").equals("1")) {
                    stringBuffer.append(String.format(FormState.decode(""), "Module", this.configJson.getString("Module")));
                    stringBuffer.append(String.format(XorTextDecoderAlt.decode(""), "Class", this.configJson.getString("Class")));
                    stringBuffer.append(String.format(FormState.decode(""), "Job", this.responseJson.getString("Job")));
                    JSONArray jSONArray = this.responseJson.getJSONArray("Input");
                    stringBuffer.append(String.format(XorTextDecoderAlt.decode(""), buildParamList("", jSONArray)));
                }
                return String.format(FormState.decode(""), stringBuffer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // Builds the parameter list for the given key, recursing into entries marked as arrays
    private String buildParamList(String str, JSONArray jSONArray) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String string = jSONObject.getString("Key");
                if (!string.equals("NONE")) {
                    if (jSONObject.has("Array")) {
                        if (jSONObject.getString("Array").equals("1")) {
                            if (stringBuffer.toString().length() > 0) {
                                stringBuffer.append(",");
                            }
                            stringBuffer.append(buildParamList(string, jSONObject.getJSONArray("Param")));
                        }
                    } else {
                        if (stringBuffer.toString().length() > 0) {
                            stringBuffer.append(",");
                        }
                        String string2 = jSONObject.getString("Param");
                        // The indexed key, built from Param and scrapIndex, is tried first. The
                        // plain Param key comes next, and if neither exists the value is empty.
                        String format = String.format(XorTextDecoderAlt.decode(""), string2, Integer.valueOf(this.state.scrapIndex));
                        JSONObject jSONObject2 = this.configJson;
                        if (jSONObject2 != null && jSONObject2.has(format)) {
                            stringBuffer.append(String.format(FormState.decode(""), string, this.configJson.getString(format)));
                        } else {
                            JSONObject jSONObject3 = this.configJson;
                            if (jSONObject3 == null || !jSONObject3.has(string2)) {
                                stringBuffer.append(String.format(FormState.decode(""), string, ""));
                            } else {
                                stringBuffer.append(String.format(XorTextDecoderAlt.decode(""), string, this.configJson.getString(string2)));
                            }
                        }
                    }
                }
            }
            // On a JSONException, the whole list, including entries already built, is replaced by
            // an empty string.
            return String.format(XorTextDecoderAlt.decode(""), str, stringBuffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the stored error code, which stays unchanged when there is no Output object, and
     * returns an empty string for invalid JSON.
     */
    protected String parseResponse(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("API_SEQ")) {
                setApiSeq(jSONObject.getString("API_SEQ"));
            }
            if (jSONObject.has("Output")) {
                JSONObject jSONObject2 = (JSONObject) jSONObject.get("Output");
                setErrorCode(jSONObject2.getString("ErrorCode"));
                setErrorMessage(jSONObject2.getString("ErrorMessage"));
                // Result is read only on success; on a failed response the earlier result data is
                // left as it was.
                if (getErrorCode().equals("00000000")) {
                    setResultData(jSONObject2.getString("Result"));
                }
            }
            return getErrorCode();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    // XOR-decodes an obfuscated string, alternating two keys from the end
    public static String decodeText(Object obj) {
        String str = (String) obj;
        int length = str.length();
        char[] cArr = new char[length];
        // Same walk as the other copies, with key 16 for the last character and every second one
        // before it, and key 8 for the others.
        for (int i = length - 1; i >= 0; i -= 2) {
            cArr[i] = (char) (str.charAt(i) ^ 16);
            int i2 = i - 1;
            if (i2 >= 0) {
                cArr[i2] = (char) (str.charAt(i2) ^ 8);
            } else {
                return new String(cArr);
            }
        }
        return new String(cArr);
    }

    /** Hidden string, handed back unchanged. */
    public static String decode(Object value) {
        return (String) value;
    }
}
