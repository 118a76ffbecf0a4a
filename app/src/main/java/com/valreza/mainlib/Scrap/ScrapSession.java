/*
 * Runs one scrap request as an ordered list of tasks over a shared SASManager. startScrap parses
 * the tab-separated request into requestParams and builds deferred tasks from its API list. Tasks
 * then run one at a time: each is prepared with the config, the manager and this session as
 * listener, and its onJobEvent report starts the next. The SAS completion callback routes each
 * response string to the task at the reported index. When a LOGOUT entry exists, the last task is
 * held back until every other task has reported. Once all tasks have reported, a finish event goes
 * out and the owner is told the session ended.
 */
package com.valreza.mainlib.Scrap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.MainScreenManager;
import com.ixlevia.main.SecureKeyCrypto;
import com.ixlevia.main.XorTextDecoderAlt;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.coocon.sasapi.SASManager;
import kr.co.coocon.sasapi.SASRunCompletedListener;
import kr.co.coocon.sasapi.SASRunStatusChangedListener;
import kr.co.coocon.sasapi.common.SASException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrapSession implements ScrapEventListener, SASRunCompletedListener, SASRunStatusChangedListener {

    /**
     * FINISH and END are event types passed to sendEvent; MSG_EVENT and MSG_DETAIL are what codes
     * posted to the handler.
     */
    private static final int FINISH = 0;
    private static final int END = 1;
    private static final int MSG_EVENT = 2;
    private static final int MSG_DETAIL = 3;

    /**
     * processedCount counts tasks that reported flag 1 or 3. currentIndex is the last selected
     * position, -1 before the first. totalCount is the job count when the scrap starts.
     */
    private int processedCount = 0;
    private int currentIndex = -1;
    private int totalCount = 0;
    /**
     * Set when the API list contains LOGOUT; it makes the last job in the list wait until all
     * others have reported.
     */
    private boolean logoutPending = false;
    private boolean running;
    /**
     * Only cancel sets this, and nothing in this class clears it, so after a cancel runNextJob
     * never starts another task on this session.
     */
    private boolean cancelled = false;
    private SASManager sasManager;
    private JSONObject requestParams;
    private ScrapTask currentJob;
    private ArrayList<DeferredScrapTask> jobs;
    private ScrapSessionListener owner;
    private Context context;
    protected ScrapJobManager eventDispatcher;
    /**
     * When false, finishing clears running but does not reset the session or notify the owner.
     */
    private Boolean closeHandle = true;
    private ScrapCallback resultCallback;
    private SecureKeyCrypto sasObject = null;
    /**
     * Receives the delayed MSG_EVENT and MSG_DETAIL messages that are posted only when a form
     * manager is set.
     */
    final Handler handler = new BodyPart(this);

    String scrapKey;
    String serviceCode;

    FormManager formManager;

    /**
     * initialize runs before the fields are assigned, so the SAS manager exists and this session
     * is registered on it from construction.
     */
    public ScrapSession(ScrapSessionListener owner, Context context) {
        initialize();

        this.owner = owner;
        this.context = context;
    }

    public ScrapSession(ScrapSessionListener owner, Context context,
            String scrapKey, String serviceCode, ScrapCallback resultCallback, Object fm) {
        initialize();

        this.owner = owner;
        this.context = context;
        this.serviceCode = serviceCode;
        this.scrapKey = scrapKey;
        this.resultCallback = resultCallback;
        // fm must be a FormManager or null; any other type throws ClassCastException.
        this.formManager = (FormManager) fm;
    }

    /**
     * Creates the job list and SAS manager only when they are missing, so repeated calls keep the
     * existing ones.
     */
    public void initialize() {
        if (jobs == null) {
            jobs = new ArrayList<DeferredScrapTask>();
        }

        if (sasManager == null) {
            createSasManager();
        }
    }

    /**
     * Returns the counters and flags to their pre-start values. Jobs, totalCount, requestParams
     * and cancelled are left unchanged.
     */
    public void reset() {
        processedCount = 0;
        currentIndex = -1;
        running = false;
        logoutPending = false;
    }

    /**
     * Attaches a new SecureKeyCrypto object and registers this session for completion and status
     * callbacks. Failures are only logged, and a non-SAS exception also shows a toast. sasManager
     * keeps whatever getInstance returned, possibly null.
     */
    private void createSasManager() {

        try {
            sasManager = SASManager.getInstance();
            if (sasManager != null) {
                this.sasObject = new SecureKeyCrypto();
                sasManager.setObject(sasObject, XorTextDecoderAlt.decode(""));
                sasManager.addSASRunCompletedListener(this);
                sasManager.addSASRunStatusChangedListener(this);
            }
        } catch (SASException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Util.getMainActivity().toastMessage(MainScreenManager.xorDecode(""), 0);
        }
    }

    /**
     * Does nothing when no manager exists. Otherwise it releases the current manager and registers
     * a fresh one through createSasManager.
     */
    public void releaseSasManager() {
        try {
            if (sasManager != null) {
                sasManager.release();
                sasManager = null;
                createSasManager();
            }

        } catch (SASException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEventDispatcher(ScrapJobManager scrapEventDispatcher) {
        this.eventDispatcher = scrapEventDispatcher;
    }

    public ScrapTask getCurrentJob() {
        return currentJob;
    }

    /**
     * Jobs are stored deferred, and the ScrapTask itself is obtained later through getTask.
     */
    public void addJob(Class<?> jobClass, int index, JSONObject requestJson, String jobName) {
        DeferredScrapTask newJob = new DeferredScrapTask(jobClass, index, requestJson, jobName);
        jobs.add(newJob);
    }

    public int getJobCount() {
        return jobs.size();
    }

    public boolean isRunning() {
        return running;
    }

    public void setScrapKey(String scrapKey) {
        this.scrapKey = scrapKey;
    }

    public String getScrapKey() {
        return this.scrapKey;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setResultCallback(ScrapCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setFormManager(Object form) {
        this.formManager = (FormManager) form;
    }
    /**
     * Removes only the first job whose task class is exactly jobClass. Breaking right after the
     * remove keeps the for-each from throwing ConcurrentModificationException.
     */
    public void removeJob(Class<?> jobClass) {
        if (jobs == null) {
            return;
        }

        for (DeferredScrapTask job : jobs) {
            if (job.getTaskClass() == jobClass) {
                jobs.remove(job);
                break;
            }
        }
    }

    public void clearJobs() {
        jobs.clear();
    }

    public void notifyOwnerReady() {
        if (owner != null) {
            owner.onSessionReady(this);
        }
    }

    public void notifyOwnerFinished() {
        running = false;

        if (owner != null) {
            owner.onSessionEnd(this);
        }
    }

    /**
     * Order matters. eventDispatcher must be set beforehand; otherwise parseRequest's exception is
     * caught and fewer jobs are built. totalCount is read only after parsing fills jobs.
     * parseFlags runs last because JOBCONTINUE writes to the last job.
     */
    public void startScrap(String scrapData, String settingData) {
        logoutPending = false;
        parseRequest(scrapData);

        totalCount = jobs.size();
        processedCount = 0;
        currentIndex = -1;
        currentJob = null;
        running = true;
        closeHandle = true;
        parseFlags(settingData);
        notifyOwnerReady();
        runNextJob();
    }

    /**
     * Each entry is split into a name and a value, and entries with fewer than two parts are
     * ignored. NOCLOSEHANDLE with value 1 keeps the session open after finishing, while any other
     * value closes it. JOBCONTINUE gives the last job a session key.
     */
    private void parseFlags(String settingData) {
        if (settingData.length() > 0) {
            String[] codes = settingData.split("");
            for (int i = 0; i < codes.length; i++) {
                String[] code = codes[i].split(XorTextDecoderAlt.decode(""));
                if (code.length > 1) {
                    if (code[0].equals("NOCLOSEHANDLE")) {
                        closeHandle = !code[1].equals("1");
                    } else if (code[0].equals("JOBCONTINUE")) {
                        jobs.get(jobs.size()-1).getTask().setSessionKey(code[1]);

                    }
                }
            }
        }
    }

    /**
     * scrapData is tab-separated name:value pairs. A pair with no colon gets an empty value, and
     * text after a second colon is dropped. Example: TYPE:B and API:LOGIN|X|LOGOUT build three
     * jobs with indexes 0, 1 and 2 and set logoutPending. A missing TYPE or API throws
     * JSONException, which is logged, leaving no jobs.
     */
    private void parseRequest(String scrapData) {
        try {
            clearJobs();
            if (requestParams != null) {
                requestParams = null;
            }
            requestParams = new JSONObject();

            String[] params = scrapData.split("\t");
            for (int i = 0; i < params.length; i++) {
                String[] param = params[i].split(":");
                String value = "";
                if (param.length > 1) {
                    value = param[1];
                }

                requestParams.putOpt(param[0], value);
            }

            String scrapType = requestParams.getString("TYPE");
            String jobString = requestParams.getString("API");
            String[] jobList = jobString.split("\\|");

            // An empty API string still splits into one element; only input such as a lone pipe
            // yields zero elements and returns here.
            if (jobList.length < 1) {
                return;
            }

            for (int i = 0; i < jobList.length; ++i) {
                String job = jobList[i];
                if (job.equals("LOGIN")) {
                    this.addJob(ScrapJobManager.handlerClasses.get("LOGIN"), i, eventDispatcher.getLoginInfo(), "LOGIN");
                } else if (job.equals("LOGOUT")) {
                    this.addJob(ScrapJobManager.handlerClasses.get("LOGOUT"), i, eventDispatcher.getLogoutInfo(), "LOGOUT");
                    logoutPending = true;
                } else {
                    // Any other name is a bank API job, looked up by the request TYPE and that
                    // name.
                    this.addJob(ScrapJobManager.handlerClasses.get("BANK"), i, eventDispatcher.findApiObject(scrapType, job), job);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A task whose response JSON targets this session's scrap key is given type 1 and notified
     * instead of being started. Exceptions are logged and swallowed.
     */
    private void runNextJob() {
        try {
            if (cancelled) {
                return;
            }

            ScrapTask job = selectNextJob();
            if (job != null) {
                this.currentJob = job;
                if (isTargetedAt(job.responseJson)) {
                    job.setTypeAndNotify(1);
                } else {
                    job.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentIndex advances before the check, so every call consumes a position even when it
     * returns null. Example: with LOGIN, A, LOGOUT and logoutPending, offset is 2, so indexes 0
     * and 1 are returned and index 2 gives null, leaving LOGOUT to runLastJob. A one-job list
     * always returns index 0.
     */
    private ScrapTask selectNextJob() {
        int offset;

        // the trailing logout job is kept back until all other jobs are done
        if (logoutPending) {
            offset = jobs.size() - 1;
        } else {
            offset = jobs.size();
        }

        currentIndex++;
        if (jobs != null && (jobs.size() == 1 && currentIndex == 0 || currentIndex < offset)) {
            ScrapTask job = jobs.get(currentIndex).getTask();
            job.setConfigJson(requestParams);
            job.setSasManager(sasManager);
            job.prepare(this.context);
            job.setResultHandler(this);
            job.setListener(this);
            return job;
        }
        return null;
    }

    /**
     * Prepares the final job the same way selectNextJob does, but without moving currentIndex or
     * applying runNextJob's targeting check.
     */
    private void runLastJob() {
        ScrapTask job = jobs.get(jobs.size() - 1).getTask();
        job.setConfigJson(requestParams);
        job.setSasManager(sasManager);
        job.prepare(this.context);
        job.setResultHandler(this);
        job.setListener(this);
        this.currentJob = job;
        job.start();
    }

    /**
     * Tasks not yet instantiated are skipped. Those with flag 0 or 1 are left as they are.
     */
    public void cancel() {
        if(jobs == null)
            return;

        cancelled = true;
        for (DeferredScrapTask job : jobs) {
            ScrapTask scrapjob = job.taskInstance;
            if (scrapjob != null) {
                if (scrapjob.getState().scrapFlags != 1 &&
                        scrapjob.getState().scrapFlags != 0) {
                    scrapjob.complete();
                }
            }
        }
    }

    /**
     * index comes from the SAS completion result code, and indexes at or past the job count are
     * ignored.
     */
    public void setJobInput(int index, String response) {
        if (jobs != null && index < jobs.size()) {
            jobs.get(index).getTask().onResponse(response);
        }
    }

    /**
     * With a form manager, the event is posted to the handler after 10 ms, with eventType as arg1
     * and state as obj. Otherwise the callback receives onScrapCompleted whatever eventType is.
     * With neither, nothing happens.
     */
    public void sendEvent(int eventType, ScrapState state) {
        if (formManager != null) {
            Message message = handler.obtainMessage(MSG_EVENT, eventType, 0, state);
            handler.sendMessageDelayed(message, 10L);
            return;
        }

        if (resultCallback != null) {
            resultCallback.onScrapCompleted(scrapKey, serviceCode);
        }
    }

    /**
     * runNextJob selects the next position without counting the current task, so a retry moves
     * past the task that asked for it rather than rerunning it.
     */
    @Override
    public void onRetry() {
        runNextJob();
    }

    /**
     * Only flags 1 and 3 count as a finished task, and any other flag leaves the queue where it
     * is.
     */
    @Override
    public void onJobEvent(ScrapState state) {
        if (state.scrapFlags != 1 &&
                state.scrapFlags != 3) {
            return;
        } else {
            processedCount++;
            eventDispatcher.updateProgress(scrapKey, state);
            // layoutParams refers to the reporting task, and its class decides the path.
            // Request-job results are counted but send no detail.
            if (state.layoutParams.getClass() != ScrapRequestJob.class) {
                if(formManager != null) {
                    Message message = handler.obtainMessage(MSG_DETAIL, state);
                    handler.sendMessageDelayed(message,10);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onDetailReceived(scrapKey, serviceCode, state.scrapIndex, state.emptyText, state.detailText, state.subtitleText, state.hintText);
                    }
                }

                // A final job reporting flag 3 ends the session at once, even with a held-back
                // logout and whatever closeHandle is.
                if (state.layoutParams.getClass() == ScrapFinalJob.class &&
                        state.scrapFlags == 3) {
                    sendEvent(END, state);
                    reset();
                    notifyOwnerFinished();
                    return;
                }
            }

            // Example: three jobs with a pending logout. The second report makes processedCount 2,
            // which is totalCount minus 1, so the logout runs; its report then reaches 3 and
            // finishes.
            if (logoutPending && processedCount == totalCount - 1) {
                runLastJob();
                return;
            }

            if (processedCount == totalCount) {
                sendEvent(FINISH, state);
                if (closeHandle) {
                    reset();
                    notifyOwnerFinished();
                } else {
                    this.running = false;
                }

                return;
            }

            runNextJob();
        }
    }

    /**
     * The store key is built from the request's Input values, named by two entries of the task's
     * response JSON. If both are present, the key is the primary value, a separator and the sub
     * value; if only one is present, it is that value; otherwise the key stays empty. If the
     * request JSON cannot be parsed, the result is still stored with an empty key.
     */
    void dispatchResponse(ScrapState result) {
        String bankInfo = eventDispatcher.getCompanyInfo(scrapKey, "TYPE");

        String key = "";
        try {
            String primaryKey = result.layoutParams.responseJson.optString(MainScreenManager.xorDecode(""));
            if(primaryKey != null && primaryKey.length() > 0) {
                JSONObject request = new JSONObject(result.layoutParams.requestBody);
                if(request.optJSONObject("Input") != null) {
                    JSONObject input = request.getJSONObject("Input");
                    String subKey = result.layoutParams.responseJson.optString(XorTextDecoderAlt.decode(""));
                    if(subKey != null && subKey.length() > 0) {
                        key = input.optString(primaryKey) + MainScreenManager.xorDecode("") + input.optString(subKey);
                    } else {
                        key = input.optString(primaryKey);
                    }
                }
            } else {
                String subKey = result.layoutParams.responseJson.optString(XorTextDecoderAlt.decode(""));
                if(subKey != null && subKey.length() > 0) {
                    JSONObject request = new JSONObject(result.layoutParams.requestBody);
                    if(request.optJSONObject("Input") != null) {
                        JSONObject input = request.getJSONObject("Input");
                        key = input.optString(subKey);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ScrapStore.getInstance(this.context, formManager).addScrap(bankInfo, scrapKey, key, result);
    }

    /**
     * resultCode is treated as the index of the job that should receive resultString.
     */
    @Override
    public void onSASRunCompleted(int resultCode, String resultString) {
        setJobInput(resultCode, resultString);
    }

    @Override
    public void onSASRunStatusChanged(int statusCode, int currentItem) {
    }

    /**
     * Returns the detail text of the job at position, or an empty string when position is past the
     * end.
     */
    public String getJobResult(int position) {
        String resultStr = "";

        if(jobs == null || jobs.size() <= position) {
            return resultStr;
        }

        ScrapTask task = jobs.get(position).getTask();
        return task.state.detailText;
    }

    /**
     * Matches jobs by extraMessage, ignoring case, and returns the detail text of the first match,
     * or an empty string when none matches.
     */
    public String getResultByType(String resultType) {
        String result = "";
        if(jobs == null || jobs.size() <= 0) {
            return result;
        }

        for(int i =0;i<jobs.size();i++){
            DeferredScrapTask task = jobs.get(i);
            if(task != null && task.extraMessage.equalsIgnoreCase(resultType)) {
                return task.getTask().state.detailText;
            }
        }

        return result;
    }

    /**
     * Without a tab, fieldName names one top-level string. With a tab, the part before it names an
     * array and the part after lists colon-separated keys whose values are appended in item order.
     * Example: ACCOUNTS, a tab, then NO:BAL reads NO and BAL from every ACCOUNTS item. Any missing
     * key is logged and gives an empty string.
     */
    public String getResultField(String resultType, String fieldName) {
        if(jobs == null || jobs.size() <= 0) {
            return "";
        }

        try {
            String result = getResultByType(resultType);
            if ((result.equals("")) || (result == null)) {
                return "";
            }

            JSONObject json = new JSONObject(getResultByType(resultType));
            String[] fields = fieldName.split("\t");

            if(fields.length > 1) {
                StringBuffer buffer = new StringBuffer();
                String[] groupKeys = fields[1].split(":");
                JSONArray array = json.getJSONArray(fields[0]);
                for(int i=0;i<array.length();i++) {
                    JSONObject item = array.optJSONObject(i);
                    if(groupKeys.length > 1) {
                        if(buffer.length()>0) buffer.append("");

                        for(int j=0;j<groupKeys.length;j++) {
                            String key = groupKeys[j];
                            if(j > 0) buffer.append("");
                            buffer.append(item.getString(key));
                        }
                    } else {
                        if(buffer.length()>0) {
                            buffer.append("");
                        }
                        buffer.append(item.getString(fields[1]));
                    }
                }

                return buffer.toString();

            } else {
                return json.getString(fieldName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * True only when the target entry exists and its pipe-separated list contains this session's
     * scrap key. Example: key 004 with list 003|004 gives true. A JSONException gives false.
     */
    private boolean isTargetedAt(JSONObject responseJson) {
        if (responseJson.has(MainScreenManager.xorDecode(""))) {
            try {
                String targetKey = responseJson.getString(XorTextDecoderAlt.decode(""));
                String[] targetKeys = targetKey.split("\\|");

                if(targetKeys.length > 0) {
                    return Arrays.asList(targetKeys).contains(this.getScrapKey());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Skipped jobs are not counted here, so a skip alone does not advance the queue.
     */
    @Override
    public void onJobSkipped(ScrapState result) {
    }
}
