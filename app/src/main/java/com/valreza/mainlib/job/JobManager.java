/*
 * Singleton that builds and runs job chains: startJob looks up a row of jobGroups, turns each job
 * id into a class through jobClassMap, adds them to a new JobChain and restarts it. loadJobGroup
 * appends another row to the chain already running. The chain reports back through the
 * KeyboardListener methods, which wrap its ServiceResult with currentJobId and a stage number and
 * pass it to the JobListener. Progress travels as Handler messages from sendMessage to JobHandler,
 * which reads currentJob. setContext should come before startJob, since it initialises
 * TranRequestManager, whose instance startJob clears.
 */
package com.valreza.mainlib.job;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlevia.main.Job2;
import com.ixlevia.main.JobChain;
import com.ixlevia.main.JobListener;
import com.ixlevia.main.KeyboardListener;
import com.ixlevia.main.ServiceResult;
import com.ixlevia.main.XorTextDecoder;

import java.util.ArrayList;
import java.util.HashMap;

public class JobManager implements KeyboardListener {
    /**
     * Each A and B pair has the same value, so either name picks the same class in jobClassMap and
     * the same row in jobGroups.
     */
    public static final int JOB_ID_0 = 0;
    public static final int JOB_ID_1A = 1;
    public static final int JOB_ID_1B = 1;

    public static final int JOB_ID_2A = 2;
    public static final int JOB_ID_2B = 2;

    public static final int JOB_ID_3A = 3;
    public static final int JOB_ID_3B = 3;

    public static final int JOB_ID_4A = 4;
    public static final int JOB_ID_4B = 4;

    public static final int JOB_ID_5A = 5;
    public static final int JOB_ID_5B = 5;

    public static final int JOB_ID_6A = 6;
    public static final int JOB_ID_6B = 6;

    public static final int JOB_ID_7A = 7;
    public static final int JOB_ID_7B = 7;

    public static final int JOB_ID_8A = 8;
    public static final int JOB_ID_8B = 8;

    public static final int JOB_ID_9A = 9;
    public static final int JOB_ID_9B = 9;

    public static final int JOB_ID_10A = 10;
    public static final int JOB_ID_10B = 10;

    public static final int JOB_ID_11A = 11;
    public static final int JOB_ID_11B = 11;

    public static final int JOB_ID_12A = 12;
    public static final int JOB_ID_12B = 12;

    public static final int JOB_ID_13A = 13;
    public static final int JOB_ID_13B = 13;

    public static final int JOB_ID_14A = 14;
    public static final int JOB_ID_14B = 14;

    public static final int JOB_ID_15A = 15;
    public static final int JOB_ID_15B = 15;

    /**
     * Ids from 16 up have a single name; each single-job row holds its own index, so chain id 19
     * runs just FidoAuthJob.
     */
    public static final int JOB_ID_16 = 16;
    public static final int JOB_ID_17 = 17;
    public static final int JOB_ID_18 = 18;
    public static final int JOB_ID_19 = 19;
    public static final int JOB_ID_20 = 20;
    public static final int JOB_ID_21 = 21;
    public static final int JOB_ID_22 = 22;
    public static final int JOB_ID_23 = 23;

    private static JobManager instance;
    private Context context;
    /**
     * -1 means no chain chosen; createJobChain and addJobsToChain index jobGroups with this, so it
     * must be set to a valid row before they run.
     */
    private int currentJobId = -1;
    /**
     * Guards startJob against restarting the same chain; cleared by stopCurrentJob, showKeypad and
     * resolveKeyCode on retryCount 1.
     */
    public boolean running = false;
    // the job ids each chain runs, by chain id (startJob/loadJobGroup)
    final int[][] jobGroups = {
            // 0: the start: session connect, key exchange, host time, update, item master, user data, main load
            {JOB_ID_5A, JOB_ID_3A, JOB_ID_10A, JOB_ID_2A, JOB_ID_4A, JOB_ID_9A, JOB_ID_1A},
            {JOB_ID_1A}, {JOB_ID_2A}, {JOB_ID_3A}, {JOB_ID_4A},
            // 5: reconnect: session connect, key exchange, host time
            {JOB_ID_5A, JOB_ID_3A, JOB_ID_10A},
            {JOB_ID_6A}, {JOB_ID_7A}, {JOB_ID_8A}, {JOB_ID_9A}, {JOB_ID_10A}, {JOB_ID_11A}, {JOB_ID_12A},
            {JOB_ID_13A}, {JOB_ID_14A}, {JOB_ID_15A}, {JOB_ID_16}, {JOB_ID_17}, {JOB_ID_18}, {JOB_ID_19},
            {JOB_ID_20}, {JOB_ID_21}, {JOB_ID_22}, {JOB_ID_23}
    };
    JobChain currentJob;
    private JobListener listener;
    private final Handler handler = new JobHandler(this);
    private ArrayList<JobChain> jobChains;

    /**
     * Maps each job id to the class a chain instantiates; every id from 1 to 23 has an entry, and
     * 0 has none.
     */
    static HashMap<Integer, Class<?>> jobClassMap;
    static {
        if (jobClassMap == null) {
            jobClassMap = new HashMap<Integer, Class<?>>();
        } else {
            jobClassMap.clear();
        }

        jobClassMap.put(JOB_ID_1A, MainLoadJob.class);
        jobClassMap.put(JOB_ID_2A, UpdateJob.class);
        jobClassMap.put(JOB_ID_3A, SecureKeyExchangeJob.class);
        jobClassMap.put(JOB_ID_4A, ItemMasterLoadJob.class);
        jobClassMap.put(JOB_ID_5A, SessionConnectJob.class);
        jobClassMap.put(JOB_ID_8A, JobType8.class);
        jobClassMap.put(JOB_ID_6A, LoginJob.class);
        jobClassMap.put(JOB_ID_7A, LoginJob2.class);
        jobClassMap.put(JOB_ID_9A, UserDataLoadJob.class);
        jobClassMap.put(JOB_ID_10A, HostTimeJob.class);
        jobClassMap.put(JOB_ID_11A, SsoKeyJob.class);
        jobClassMap.put(JOB_ID_12A, AppLinkLoginJob.class);
        jobClassMap.put(JOB_ID_13A, FidoLoginJob2.class);
        jobClassMap.put(JOB_ID_14A, SendDataRequestJob.class);
        jobClassMap.put(JOB_ID_15A, LoginJob3.class);
        jobClassMap.put(JOB_ID_16, SessionConnectJob2.class);
        jobClassMap.put(JOB_ID_17, AltLoginJob.class);
        jobClassMap.put(JOB_ID_18, MainMessageJob.class);
        jobClassMap.put(JOB_ID_19, FidoAuthJob.class);
        jobClassMap.put(JOB_ID_20, FidoLoginJob.class);
        jobClassMap.put(JOB_ID_21, LoginResultJob.class);
        jobClassMap.put(JOB_ID_22, BannerJob.class);
        jobClassMap.put(JOB_ID_23, ThemeSplashJob.class);
    }

    /**
     * Also drops any chain reference and resets the id, so the next startJob always builds a fresh
     * chain.
     */
    public void setContext(Context context){
        this.context = context;
        currentJobId = -1;
        currentJob = null;

        TranRequestManager.init(context);
    }
    public int getCurrentJobId(){ return currentJobId; }
    public Context getContext(){ return this.context; }

    private JobManager(){}

    /**
     * Unlike release, this also shuts down TranRequestManager; neither cancels a running chain.
     */
    public static void reset(){
        instance = null;
        TranRequestManager.release();
    }

    public  static JobManager getInstance(){
        if(instance == null)
            instance = new JobManager();

        return instance;
    }

    public static void release(){
        if(instance != null){
            instance.currentJob = null;
            instance = null;
        }
    }

    public void setListener(JobListener listener){
        this.listener = listener;
    }

    /**
     * Requires a running chain with a current job; called with none, it throws
     * NullPointerException.
     */
    public int getCurrentStep() {
        Job2 job = currentJob.getCurrentJob();
        return job.getProgress();
    }

    /**
     * Any exception, such as an id outside jobGroups, is printed and yields null, which startJob
     * treats as nothing to run.
     */
    public JobChain createJobChain(int id){
        JobChain chain = null;

        try{
            int[][] idList = jobGroups;
            chain = new JobChain(this);
            chain.setHost(this);

            for(int i = 0; i < idList[id].length; i++) {
                // Rows are read with currentJobId while the loop bound uses id; startJob sets both
                // to the same value first.
                int item = idList[currentJobId][i];
                Class<?> item_1 = jobClassMap.get(item);
                chain.addJob(item_1, item);
            }
            return chain;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing without a current chain; the new jobs go after those already queued.
     */
    public void addJobsToChain(int id){
        try{
            int[][] idList = jobGroups;

            if(currentJob != null) {
                for(int i = 0; i < idList[id].length; i++) {
                    int item = idList[currentJobId][i];
                    Class<?> item_1 = jobClassMap.get(item);
                    currentJob.addJob(item_1, item);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the chain but keeps the reference, so currentJob still points at the cancelled chain
     * until the next startJob.
     */
    public void stopCurrentJob(){
        if(currentJob != null) {
            currentJob.cancelAll();
        }
        running = false;
    }

    public void startJob(int id, JobListener listener){
        // Example: running chain 5 and startJob(5) does nothing; startJob(0) clears pending
        // requests, cancels chain 5, then builds chain 0.
        if(!running  || currentJobId != id) {
            TranRequestManager.getInstance().clearRequests();

            if(running)
                stopCurrentJob();

            // Must be set before createJobChain, which reads its rows with currentJobId.
            currentJobId = id;
            currentJob = createJobChain(id);
            this.listener = listener;

            if(currentJob != null){
                running = true;
                // running is set only when a chain was built, so a failed build leaves the manager
                // idle.
                currentJob.restart();
            }
        }
    }

    /**
     * Changes currentJobId to the loaded group, so later state reports carry this id, not the one
     * passed to startJob.
     */
    public void loadJobGroup(int jobId){
        currentJobId = jobId;
        addJobsToChain(jobId);
    }

    public Handler getHandler(){
        return handler;
    }

    /**
     * what must equal the current job's progress value or JobHandler drops the message.
     */
    public void sendMessage(int what, int arg1, int arg2){
        if (handler == null)
            return;

        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, long ms){
        if (handler == null)
            return;

        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessageDelayed(msg, ms);
    }

    /**
     * Stage 2 marks an intermediate state; it goes to onNotifyJobState and leaves running
     * untouched.
     */
    @Override
    public void handleKeyVariant(ServiceResult state) {
        if (listener != null) {
            XorTextDecoder notify = createJobState(2, state);
            listener.onNotifyJobState(notify);
        }
    }

    @Override
    public int resolveKeyCode(ServiceResult state) {
        // Only a retry count of exactly 1 sends a stage-1 result and stops the manager; the return
        // value is always 0.
        if (state.retryCount == 1){
            if (listener != null){
                XorTextDecoder notify = createJobState(1, state);
                listener.onNotifyResult(notify);
            }
            running = false;
        }
        return 0;
    }

    /**
     * Stage 0, 1 or 2 tells the listener which callback produced the state; count always carries
     * the current chain id.
     */
    public XorTextDecoder createJobState(int stage, ServiceResult state){
        XorTextDecoder jobState = new XorTextDecoder();
        jobState.state = state;
        jobState.count = currentJobId;
        jobState.flags = stage;
        return jobState;
    }

    /**
     * Reports the current job's state as stage 0 and marks the manager idle, so a following
     * startJob with the same id runs again.
     */
    @Override
    public void showKeypad(JobChain chain) {
        if (listener != null){
            XorTextDecoder notify = createJobState(0, chain.getCurrentJob().getState());
            listener.onNotifyResult(notify);
        }
        running = false;
    }

    @Override
    public void applyKeypadLayout(JobChain chain) {

    }

    public void onResume() {}

    public void onPause() {}
}
