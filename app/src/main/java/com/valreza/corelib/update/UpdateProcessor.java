/*
 * Drives an app content update over a network link, from the version check to replacing files on
 * local storage. proceedUpdate starts a version check, procCheckAppVersion and procCheckCrcVersion
 * decide which of four categories (screen, main, table, master) need new files, and
 * reqCRCListFile/procCRCListFile fetch each category's CRC list and queue only the entries that
 * differ from the stored list. procStartDownload, reqFileDownload and procFileDownload then take
 * the queue one item per round, saving, unpacking and moving each file. procFinishUpdate moves the
 * staged lists of the categories whose flags are still set, reports completion and resets state.
 * All steps share currentStep, the need flags and the download queue, and progress is reported to
 * the activity through numbered messages.
 */
package com.valreza.corelib.update;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.net.UpdateRequestLink;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.view.dialog.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class UpdateProcessor
{
    /**
     * Shared by getInstance; releaseInstance tears it down and clears it so the next getInstance
     * builds a fresh processor.
     */
    private static UpdateProcessor instance = null;

    public final String UPDATE_RESOURCE_TEXT = "";
    public final String UPDATE_SCREEN_TEXT = "";
    public final String UPDATE_MASTER_TEXT = "";

    public static final int STEP_NONE = -1;
    public static final int STEP_CHECK_VERSION = 0;
    public static final int STEP_UPDATE_SCREEN = 1;
    public static final int STEP_UPDATE_MAIN = 2;
    public static final int STEP_UPDATE_TABLE = 3;
    public static final int STEP_UPDATE_MASTER = 4;
    public static final int STEP_FINISH = 5;

    /**
     * STEP_NONE means idle. initUpdateProcessor only reinitialises in this state, and
     * proceedUpdate only starts a version check in this state; any other value makes proceedUpdate
     * resume the current step.
     */
    private int currentStep = STEP_NONE;

    /**
     * Queue length when a download round starts; procInheritDownload subtracts the remaining queue
     * length from it to report how many files are already done.
     */
    private int totalFileCount = 0;
    /**
     * Counts master downloads that succeeded. procFinishUpdate moves the master list in place only
     * when this equals expectedItemCount.
     */
    private int processedMasterCount = 0;
    private int expectedItemCount = 0;
    /**
     * Static, so it outlives releaseInstance. It is set only when an update finishes normally and
     * is read by isCheckVersion.
     */
    private static Calendar lastCheckTime;

    private UpdateRequestLink netClient = null;

    /**
     * FIFO of pending files: reqFileDownload requests the head and procFileDownload removes it, so
     * exactly one item is in flight.
     */
    private Vector<DownloadFileItem> downloadQueue = null;
    /**
     * Screen names collected while screen items are queued. resetDownloadState replaces the
     * vector, so a reference taken from getUpdateScreenFiles earlier stops seeing new entries.
     */
    private Vector<String> updateScreenFiles = null;
    /**
     * Filled during a runtime update with code-list entries whose master files are queued.
     * clearDownloadQueue sets it to null.
     */
    private Vector<String> reloadMasterFiles = null;
    private BaseActivity activity;
    /**
     * Per-category need flags. They are set from the CRC version check, cleared by recvCRCListFail
     * when a list or file fails, and read by procFinishUpdate to decide which staged lists to
     * move.
     */
    private boolean needsMasterUpdate = false;
    private boolean needsScreenUpdate = false;
    private boolean needsMainUpdate = false;
    private boolean needsTableUpdate = false;
    /**
     * Guards the master step: the first procFinishUpdate with needsMasterUpdate requests the
     * master CRC list and sets this, and the second call completes the update.
     */
    private boolean masterListRequested = false;
    private boolean failed = false;
    /**
     * Set by startRuntimeUpdate; it enables the reload-list collection in queueMasterFile, the
     * prompt in procCheckCrcVersion and message 44 after a main update.
     */
    private boolean runtimeUpdateActive = false;
    private boolean runtimeUpdateSilent = false;
    /**
     * Stored from startRuntimeUpdate and only reported back through isReconnect.
     */
    private boolean reconnecting = false;

    private OnUpdateListener listener;

    private static final String EMPTY_TEXT = "";
    private static final String BLANK_TEXT = "";
    private static final String SPARE_TEXT = "";

    private static final String RESERVED_TEXT = "";

    /**
     * Construction always initialises, because currentStep starts at STEP_NONE.
     */
    public UpdateProcessor(BaseActivity activity)    {
        this.activity = activity;

        initUpdateProcessor();
    }

    /**
     * Returns the existing processor as is, so the activity passed on later calls is ignored until
     * releaseInstance runs.
     */
    public static UpdateProcessor getInstance(BaseActivity activity){
        if ( instance != null )
            return instance;

        instance = new UpdateProcessor(activity);
        return instance;
    }

    /**
     * Disconnects and drops the queue before clearing the reference, so a later getInstance starts
     * with a new link and new vectors.
     */
    public static void releaseInstance(){
        if ( instance == null )
            return;

        instance.releaseUpdateProcessor();
        instance = null;
    }

    /**
     * Outside STEP_NONE the call does nothing, so a running or cancelled update keeps its link and
     * queue. resetDownloadState must run before any queueing, since it creates the vectors that
     * clearDownloadQueue sets to null.
     */
    public void initUpdateProcessor(){
        if ( currentStep == STEP_NONE) {
            needsMasterUpdate = false;
            needsScreenUpdate = false;
            needsMainUpdate = false;
            needsTableUpdate = false;
            masterListRequested = false;

            connectNetClient();
            resetDownloadState();
            UpdateUtil.initFolder(activity);
        }
    }

    /**
     * Leaves downloadQueue and reloadMasterFiles null, so queueing or startRuntimeUpdate after
     * this needs a new initialisation first.
     */
    public void releaseUpdateProcessor(){
        disconnectNetClient();
        clearDownloadQueue();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void stopUpdate() {
    }

    /**
     * Skips the app version check and goes straight to the CRC version request, with currentStep
     * left unchanged. The vectors must exist, so initUpdateProcessor or resetDownloadState must
     * have run since the last release.
     */
    public void startRuntimeUpdate(boolean reconnect, boolean silent, final OnUpdateListener listener) {
        this.reconnecting = reconnect;
        this.runtimeUpdateSilent = silent;
        this.runtimeUpdateActive = true;
        this.masterListRequested = false;
        this.updateScreenFiles.clear();
        this.listener = listener;

        this.netClient.requestCrcVersion();

        // reloadMasterFiles is cleared only after the request is sent; queueMasterFile adds to it
        // later, when the master list is processed.
        this.reloadMasterFiles.clear();
    }

    /**
     * Downloads every code-list master file directly instead of diffing CRC lists; the listener
     * receives the result.
     */
    public void requestMaster(final OnUpdateListener listener) {
        this.listener = listener;

        queueCodeListDownloads();
    }

    public void startUpdate() {
        proceedUpdate();
    }

    /**
     * Returns the live vector, not a copy.
     */
    public Vector<String> getUpdateScreenFiles() {
        return updateScreenFiles;
    }

    public Vector<String> getReloadMasterFiles() {
        return reloadMasterFiles;
    }

    /*********************************************************
     *
     * NetClient handling.
     *
     **********************************************************/

    private void connectNetClient() {
        // Builds a new link on each call and hands it this processor together with the activity.
        netClient = new UpdateRequestLink();
        netClient.init(activity, this);
    }

    /**
     * Null-safe, so releasing twice is harmless.
     */
    private void disconnectNetClient() {
        if ( netClient == null )
            return;
        netClient.reset();
        netClient = null;
    }

    /*********************************************************
     *
     * Download handling.
     *
     **********************************************************/

    private void resetDownloadState() {
        // Clears first, so each old item's data is released, and then recreates all three vectors
        // and zeroes the master counters.
        clearDownloadQueue();
        downloadQueue = new Vector<DownloadFileItem>();
        updateScreenFiles = new Vector<String>();
        processedMasterCount = 0;
        expectedItemCount = 0;
        reloadMasterFiles = new Vector<String>();
    }

    /**
     * Releases each item's data before dropping the vector. It also sets reloadMasterFiles to
     * null, which resetDownloadState recreates.
     */
    private void clearDownloadQueue() {
        if ( downloadQueue != null ) {
            for ( int i = 0; i < downloadQueue.size(); ++i ) {
                downloadQueue.get(i).clearData();
            }
            downloadQueue.clear();
            downloadQueue = null;
        }
        if(reloadMasterFiles != null){
            reloadMasterFiles.clear();
            reloadMasterFiles = null;
        }
    }

    /**
     * A file counts as missing when it does not exist or has zero length, so an empty leftover
     * from a failed write is downloaded again.
     */
    private boolean isFileMissing(String fileName){
        FileIOUtil fileUtil = FileIOUtil.getInstance(activity);
        String fullPath = fileUtil.getDefaultUPDateSDPath(fileName);

        File file = new File(fullPath);
        if ( !file.exists() || file.length() <= 0 )
            return true;

        return false;
    }

    /**
     * Queues one item for the step in currentStep. sizeOrCrc fills the CRC for master files and
     * the size for the others, so master items add nothing from this argument to the byte total in
     * procStartDownload.
     */
    private void queueDownloadItem(boolean master, String fileName, String serverPath, String localPath, long sizeOrCrc, boolean compressed) {
        DownloadFileItem item = new DownloadFileItem();
        item.m_nFileType = currentStep;
        item.m_strFileName = fileName;
        if (master) {
            item.m_nFileCrc = sizeOrCrc;
        } else {
            item.m_nFileSize = sizeOrCrc;
        }

        item.m_strServerPath = compressed ? serverPath + "" : serverPath;
        item.m_strLocalPath = compressed ? localPath + "" : localPath;
        item.m_isCompressed = compressed;

        // The lookup assumes the code list holds the key; queueMasterFile checks containsKey with
        // the same transformation before calling. Each master item raises expectedItemCount, which
        // procFinishUpdate later compares with the successes.
        if (master) {
            item.m_strField = ItemMaster.m_mapCodeList.get(fileName.replace("", ""))
                    .get(SocketEventDispatcher.xorDecodeString(""));
            expectedItemCount++;
        }

        item.m_nStep = currentStep;
        downloadQueue.add(item);

        // Only items queued during the screen step add a derived screen name to updateScreenFiles.
        if (currentStep == STEP_UPDATE_SCREEN) {
            String screenName = fileName.replaceAll("", "")
                    .replaceAll("", "")
                    .replaceAll("", "");
            updateScreenFiles.add(screenName);
        }
    }

    /**
     * Entries whose key is not in the parsed code list are skipped, so they are neither downloaded
     * nor counted.
     */
    private void queueMasterFile(MasterFileItem file) {
        String key = file.m_strFileName.replace("", "");
        if (!ItemMaster.m_mapCodeList.containsKey(key))
            return;

        // During a runtime update, an entry whose selected field matches adds its other field to
        // reloadMasterFiles, even when that file later fails to download.
        if(runtimeUpdateActive && ItemMaster.m_mapCodeList.get(key).get(TesterSender.xorDecode("")).
                equals("")) {
            reloadMasterFiles.add(ItemMaster.m_mapCodeList.get(key).get(
                    SocketEventDispatcher.xorDecodeString("")));
        }

        // Builds the local path from a prefix and the name, and the server path from the version
        // path, a separator and that local path. Master files are queued uncompressed with their
        // CRC.
        String localPath = new StringBuilder().insert(0, "").append(file.m_strFileName).toString();
        queueDownloadItem(true, file.m_strFileName,
                new StringBuilder().insert(0, SystemUtil.getVerPath())
                        .append(TesterSender.xorDecode("")).append(localPath).toString(),
               localPath, file.m_nFileCrc, false);

    }

    /**
     * Queues a non-master file under its listed path, passing the compressed size and the
     * compression flag taken from the CRC list.
     */
    private void queueCrcFile(CRCFileItem file) {
        queueDownloadItem(false, file.m_strFilePath,
                new StringBuilder().insert(0, SystemUtil.getVerPath())
                        .append(SocketEventDispatcher.xorDecodeString(""))
                        .append(file.m_strFilePath).toString(),
                file.m_strFilePath, file.m_nCompressedSize, file.m_isCompressed);

    }

    /*********************************************************
     *
     * Internal process handling.
     *
     **********************************************************/
    private void proceedUpdate() {
        // At STEP_NONE a fresh update begins with a version check; a failed request cancels at
        // once, and a sent one posts message 16 to the activity.
        if ( currentStep == STEP_NONE ) {
            currentStep = STEP_CHECK_VERSION;
            needsMainUpdate = false;
            needsScreenUpdate = false;
            needsMasterUpdate = false;
            if (!netClient.requestVersionCheck())
                procCancelUpdate(TesterSender.xorDecode(""));
            else{
                if ( activity != null )
                    activity.sendMessage(16, 0, 0);
            }
        }
        else{
            // Otherwise it resumes: leftover queued items continue the download round, and an
            // empty queue requests the current step's CRC list again.
            if (downloadQueue != null && downloadQueue.size() > 0){
                procInheritDownload();
            }
            else{
                reqCRCListFile(currentStep);
            }
        }
    }

    /**
     * Forces a master-only update: only needsMasterUpdate is set, and masterListRequested is set
     * as well so procFinishUpdate will not ask for the master CRC list too.
     */
    private void queueCodeListDownloads() {
        failed = false;
        needsScreenUpdate = false;
        needsMainUpdate = false;
        needsTableUpdate = false;
        needsMasterUpdate = true;
        masterListRequested = true;
        resetDownloadState();

        ItemMaster.getInstance(activity).parseCodeListJson();

        // One item per code-list key, with the server path built as in queueMasterFile. No CRC or
        // size is set, so every file is fetched regardless of what is stored.
        for ( String key : ItemMaster.m_mapCodeList.keySet() ) {
            DownloadFileItem item = new DownloadFileItem();
            item.m_nFileType = STEP_UPDATE_MASTER;
            item.m_strFileName = new StringBuilder().insert(0, key).append("").toString();
            item.m_strField = ItemMaster.m_mapCodeList.get(key).get(SocketEventDispatcher.xorDecodeString(""));
            String localPath = new StringBuilder().insert(0, "").append(item.m_strFileName).toString();
            item.m_strServerPath = new StringBuilder()
                    .insert(0, SystemUtil.getVerPath())
                    .append(TesterSender.xorDecode(""))
                    .append(localPath).toString();

            item.m_strLocalPath = localPath;
            downloadQueue.add(item);
        }

        // Set from the queue length, so with 12 keys all 12 files must succeed before
        // procFinishUpdate moves the master list.
        expectedItemCount = downloadQueue.size();
        procStartDownload();
    }

    /*********************************************************
     *
     * Network response handling.
     *
     **********************************************************/

    public void procCheckAppVersion(byte updateType, String msg, final String serverVersion) {
        // updateType selects the dialog. Types 0x32 and 0x34 behave alike: neutral or cancel send
        // message 5 and negative sends 17 with the server version. Any other type continues
        // straight to the CRC version request.
        if ( updateType == 0x32 ) {
            AlertDialog.Builder msgBox = new AlertDialog.Builder(activity);
            msgBox.setTitle(SocketEventDispatcher.xorDecodeString(""));
            msgBox.setMessage(msg);
            msgBox.setNeutralButton(TesterSender.xorDecode(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.sendMessage(5, 0, 0);
                }
            });
            msgBox.setNegativeButton(SocketEventDispatcher.xorDecodeString(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.sendMessage(17, 0, 0, serverVersion);
                }
            });
            msgBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    activity.sendMessage(5, 0, 0);
                }
            });
            msgBox.create().show();
        }
        else if ( updateType == 0x31 ) {
            // For 0x31 the positive button and cancel both continue with the CRC version request,
            // and only the negative button sends 17.
            AlertDialog.Builder msgBox = new AlertDialog.Builder(activity);
            msgBox.setTitle(TesterSender.xorDecode(""));
            msgBox.setMessage(msg);
            msgBox.setPositiveButton(SocketEventDispatcher.xorDecodeString(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    netClient.requestCrcVersion();
                }
            });
            msgBox.setNegativeButton(TesterSender.xorDecode(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.sendMessage(17, 0, 0, serverVersion);
                }
            });
            msgBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    netClient.requestCrcVersion();
                }
            });
            msgBox.create().show();
        }
        else if ( updateType == 0x33 ) {
            // For 0x33 there is no way to continue; the single button and cancel both send message
            // 5.
            AlertDialog.Builder msgBox = new AlertDialog.Builder(activity);
            msgBox.setTitle(SocketEventDispatcher.xorDecodeString(""));
            msgBox.setMessage(msg);
            msgBox.setNegativeButton(TesterSender.xorDecode(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.sendMessage(5, 0, 0);
                }
            });
            msgBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    activity.sendMessage(5, 0, 0);
                }
            });
            msgBox.create().show();
        }
        else if ( updateType == 0x34 ) {
            AlertDialog.Builder msgBox = new AlertDialog.Builder(activity);
            msgBox.setTitle(SocketEventDispatcher.xorDecodeString(""));
            msgBox.setMessage(msg);
            msgBox.setNeutralButton(TesterSender.xorDecode(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.sendMessage(5, 0, 0);
                }
            });
            msgBox.setNegativeButton(SocketEventDispatcher.xorDecodeString(""), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.sendMessage(17, 0, 0, serverVersion);
                }
            });
            msgBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    activity.sendMessage(5, 0, 0);
                }
            });
            msgBox.create().show();
        }
        else{
            // No prompt is shown for unknown types; the update proceeds.
            netClient.requestCrcVersion();
        }
    }

    /**
     * Compares the server version of each category with the local CRC list version. Each flag
     * starts true and is cleared when the local version can be read and either the server string
     * contains the marker or the versions are equal.
     */
    public void procCheckCrcVersion(String mVer, String sVer, String uiVer, String tblVer){

        // One info object is reused for all four reads, so each comparison uses the version left
        // by the read just before it.
        UpdateUtil.CRCFileInfo fileInfo = new UpdateUtil.CRCFileInfo();

        FileIOUtil fileIOUtil = FileIOUtil.getInstance(activity);
        // When storage is missing or not read-write, no flag is touched, and the values from the
        // previous check decide the steps below.
        if (fileIOUtil == null || !fileIOUtil.isSDCardReadWritable()){

        }
        else{
            needsMasterUpdate = true;
            if(UpdateUtil.getMainCRCVersion(fileIOUtil,
                    TesterSender.xorDecode(""), true, fileInfo)){
                if(mVer.contains(SocketEventDispatcher.xorDecodeString("")) ||
                    fileInfo.m_strFileVersion.equals(mVer))
                    needsMasterUpdate = false;
            }

            needsScreenUpdate = true;
            if(UpdateUtil.getMainCRCVersion(fileIOUtil,
                    TesterSender.xorDecode(""), true, fileInfo)){
                if(sVer.contains(SocketEventDispatcher.xorDecodeString("")) ||
                    fileInfo.m_strFileVersion.equals(sVer))
                    needsScreenUpdate = false;
            }

            needsMainUpdate = true;
            if(UpdateUtil.getMainCRCVersion(fileIOUtil,
                    TesterSender.xorDecode(""), true, fileInfo)){
                if(uiVer.contains(SocketEventDispatcher.xorDecodeString("")) ||
                        fileInfo.m_strFileVersion.equals(uiVer) )
                    needsMainUpdate = false;
            }

            needsTableUpdate = true;
            if(UpdateUtil.getMainCRCVersion(fileIOUtil,
                    TesterSender.xorDecode(""), true, fileInfo)){
                if(tblVer.contains(SocketEventDispatcher.xorDecodeString("")) ||
                        fileInfo.m_strFileVersion.equals(tblVer))
                    needsTableUpdate = false;
            }
        }

        // A runtime update that is not silent never refreshes main or table files. When screens
        // need updating, the user is asked and this method returns; the Yes path sends 450 and No
        // finishes without moving anything.
        if (!runtimeUpdateSilent && runtimeUpdateActive)
        {
            needsMainUpdate = false;
            needsTableUpdate = false;
            if (needsScreenUpdate && activity != null) {
                MessageDialog dlg = new MessageDialog(activity);
                dlg.setTitle( SystemUtil.getAppName() );
                dlg.setMessage(TesterSender.xorDecode(""));
                dlg.setPositiveButton(SocketEventDispatcher.xorDecodeString(""), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.sendMessage(450, 0, 0);
                        dialog.dismiss();
                    }
                });
                dlg.setNegativeButton(TesterSender.xorDecode(""), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Clearing every flag before procFinishUpdate means no staged list is
                        // moved and the master step is not requested, yet completion is still
                        // reported as success.
                        needsMasterUpdate = false;
                        needsScreenUpdate = false;
                        needsMainUpdate = false;
                        needsTableUpdate = false;

                        procFinishUpdate();
                        dialog.dismiss();
                    }
                });
                dlg.setCancelable(false);
                dlg.show();
                return;
            }
        }

        // Only the first needed category is requested here; procCRCListFile chains to the later
        // ones in the order screen, main, table.
        if (needsScreenUpdate) {
            reqCRCListFile(STEP_UPDATE_SCREEN);
        }
        else if (needsMainUpdate) {
            reqCRCListFile(STEP_UPDATE_MAIN);
        }
        else if (needsTableUpdate) {
            reqCRCListFile(STEP_UPDATE_TABLE);
        }
        else {
            procFinishUpdate();
        }
    }

    /**
     * Records the step before the request, so the response and any resume in proceedUpdate refer
     * to it.
     */
    public void reqCRCListFile(int step) {
        currentStep = step;
        netClient.requestCrcListFile(currentStep);
    }

    /**
     * Saves the received list, queues the entries that differ from the stored list, and then
     * either requests the next needed category or starts downloading what was queued.
     */
    public void procCRCListFile(int step, byte[] data, int size) {
        currentStep = step;

        String crcPath = UpdateUtil.getCRCFileName(currentStep);
        // An unknown step or missing data only clears that step's flag. The chaining below still
        // runs, so the other categories continue.
        if ( crcPath.equals("") || data == null )
            recvCRCListFail(currentStep);
        else{

            String verPath = new StringBuilder().insert(0, "").append(crcPath).toString();

            // The master step restarts its counters before diffing, so expectedItemCount counts
            // only the files queued from this list.
            if ( currentStep == STEP_UPDATE_MASTER ) {
                expectedItemCount = 0;
                processedMasterCount = 0;
                UpdateUtil.saveFile(activity, verPath, data, size);
                queueMasterDiff(verPath, new StringBuilder().insert(0, "")
                        .append(crcPath).toString());
            }
            else{
                UpdateUtil.saveFile(activity, verPath, data, size);
                String oldPath = new StringBuilder().insert(0, "")
                        .append(crcPath).toString();

                queueCrcDiff(verPath, oldPath);
            }
        }

        // Chaining order: after screen, main if needed, otherwise table; after main, table. Every
        // path that does not request another list starts the download of everything queued so far.
        if ( currentStep == STEP_UPDATE_SCREEN ){
            if ( needsMainUpdate == true ) {
                reqCRCListFile(STEP_UPDATE_MAIN);
                return;
            }
            else if ( needsTableUpdate == true ) {
                reqCRCListFile(STEP_UPDATE_TABLE);
                return;
            }
        }
        else if ( currentStep == STEP_UPDATE_MAIN ){
            if ( needsTableUpdate == true ) {
                reqCRCListFile(STEP_UPDATE_TABLE);
                return;
            }
        }

        procStartDownload();
    }

    /**
     * Clears only the flag of the failed step, and unknown steps are ignored. It is also used for
     * single file failures, so one bad file keeps procFinishUpdate from moving that category's
     * staged list.
     */
    public void recvCRCListFail(int step) {
        switch ( step ) {
            case STEP_UPDATE_SCREEN:
                needsScreenUpdate = false;
                break;
            case STEP_UPDATE_MAIN:
                needsMainUpdate = false;
                break;
            case STEP_UPDATE_TABLE:
                needsTableUpdate = false;
                break;
            case STEP_UPDATE_MASTER:
                needsMasterUpdate = false;
                break;
        }
    }

    /**
     * With nothing queued, or a queue that was released, the update finishes at once.
     */
    public void procStartDownload() {
        if ( downloadQueue != null && downloadQueue.size() > 0 ){
            long totalSize = 0;
            for (final DownloadFileItem item : downloadQueue) {
                totalSize += item.m_nFileSize;
            }

            // Fixes the round size that procInheritDownload uses: with 10 queued and 4 left, it
            // reports 6 done.
            totalFileCount = downloadQueue.size();

            // Message 16 with arg 1 carries the total byte size and the file count before the
            // first request.
            activity.sendMessage(16, 1, (int) totalSize, Integer.valueOf(totalFileCount));
            reqFileDownload();
        }
        else{
            // send Finish.
            procFinishUpdate();
        }
    }

    /**
     * Resumes an interrupted round, reporting progress so far and requesting the next queued item.
     */
    public void procInheritDownload() {
        activity.sendMessage(16, 4,
                totalFileCount - downloadQueue.size());
        reqFileDownload();
    }

    /**
     * Requests the head without removing it; procFileDownload removes it when the response
     * arrives. An empty queue finishes the update, which ends the chain.
     */
    public void reqFileDownload() {
        if ( downloadQueue.size() <= 0 ){
            procFinishUpdate();
        }
        else{
            DownloadFileItem item = downloadQueue.get(0);
            // Master items are requested with requestFileInfo, all other items with
            // requestFileDownload, after a progress text is posted as message 90.
            if ( item.m_nFileType == STEP_UPDATE_MASTER ) {
                activity.sendMessage(90, 0, 0,
                        echoText(item.m_nFileType, ""));
                netClient.requestFileInfo(item);
            }
            else{
                if ( item.m_nFileType == STEP_UPDATE_SCREEN ) {
                    activity.sendMessage(90, 0, 0,
                            echoText(item.m_nFileType, ""));
                }
                else{
                    activity.sendMessage(90, 0, 0,
                            echoText(item.m_nFileType, ""));
                }
                netClient.requestFileDownload(item);
            }
        }
    }

    /**
     * Handles the response for the queue head, then requests the next item, so files are processed
     * strictly one at a time.
     */
    public void procFileDownload(byte[] data, int size, boolean success) {
        // A response that arrives with nothing queued is ignored.
        if ( downloadQueue.size() == 0 )
            return;

        DownloadFileItem item = downloadQueue.remove(0);
        if ( item == null ) {
            procFinishUpdate();
            return;
        }

        FileIOUtil fileIOUtil = FileIOUtil.getInstance(activity);

        // Download Progress.
        int progress = (int) item.m_nFileSize;
        // A failed download clears the flag of the item's step, so its category's list is not
        // moved later; the round still continues with the next item.
        if ( !success || fileIOUtil == null) {
            TRACE.i(SocketEventDispatcher.xorDecodeString(""),
                    new StringBuilder()
                            .insert(0, TesterSender.xorDecode(""))
                            .append(item.m_strLocalPath).toString());
            recvCRCListFail(item.m_nStep);
        }
        else{
            if ( item.m_nFileType == STEP_UPDATE_MASTER ){
                processedMasterCount++;
                // A successful but empty master response is replaced by a single space byte, so a
                // non-empty file is written and isFileMissing will not treat it as missing.
                if ( size == 0 ){
                    data = " ".getBytes();
                    size = 1;
                }
            }

            if ( data != null && size > 0) {

                String filePath = new StringBuilder().insert(0, "").append(item.m_strLocalPath).toString();
                UpdateUtil.saveFile(activity, filePath, data, size);

                String strPath = item.m_strLocalPath;
                boolean bMatch1 = strPath.matches(SocketEventDispatcher.xorDecodeString(""));
                boolean bMatch2 = strPath.matches(TesterSender.xorDecode(""));
                // Compressed items are first saved under their full name; the last four characters
                // are then cut from the local path, so a/b.c.xyz becomes a/b.c.
                if ( item.m_isCompressed ){
                    item.m_strLocalPath = item.m_strLocalPath.substring(0, item.m_strLocalPath.length() - 4);
                    filePath = new StringBuilder().insert(0, "").append(item.m_strLocalPath).toString();
                    // For the first pattern, the saved file is read back and deleted, its first
                    // five bytes are bit-inverted, and the result is saved under the shortened
                    // path.
                    if(bMatch1) {
                        try{
                            data = FileIOUtil.GetBytesFromFile(fileIOUtil.getFilePathOnSD(
                                    new StringBuilder().insert(0, filePath)
                                            .append("").toString()));

                            // delete file
                            fileIOUtil.removeFileFromSD(new StringBuilder().insert(0, filePath)
                                    .append("").toString());

                            strPath = strPath.replaceAll("", "");
                            strPath = strPath.replaceAll("", "");
                            filePath = filePath.replaceAll("", "");

                            for (int i = 0; i < 5; i++) {
                                data[i] = (byte)~data[i];
                            }

                            UpdateUtil.saveFile(activity, filePath, data, data.length);

                        } catch (IOException e) {
                            recvCRCListFail(item.m_nStep);
                        }
                    }
                    else if(bMatch2){
                        // For the second pattern, the file is unzipped. Unless the path contains
                        // either marker, the extracted content is run through MVEncData and the
                        // bytes from getEncData replace the extracted file; otherwise four more
                        // characters are cut from the target path.
                        try {
                            if ( UpdateUtil.unzipFile(activity, filePath) ){
                                if( filePath.indexOf("") < 0 &&
                                        filePath.indexOf("") < 0 ) {
                                    InputStream inputStream = fileIOUtil
                                            .getInputStreamFromSD(filePath);
                                    if(inputStream != null) {
                                        data = new byte[inputStream.available()];
                                        inputStream.read(data);
                                        inputStream.close();

                                        String strData = new String(data);

                                        MVEncData mvEncData = new MVEncData();
                                        // The extracted bytes are read in a single read whose size
                                        // comes from available(), and they are turned into a
                                        // String with the platform charset before being handed
                                        // over.
                                        mvEncData.setDataCharset(strData, "");

                                        // delete file
                                        fileIOUtil.removeFileFromSD(filePath);

                                        strPath = strPath.replaceAll("", "");
                                        strPath = strPath.replaceAll("", "");
                                        filePath = filePath.replaceAll("", "");
                                        UpdateUtil.saveFile(activity, filePath,
                                                mvEncData.getEncData(), mvEncData.getEncData().length);
                                    }
                                    else{
                                        recvCRCListFail(item.m_nStep);
                                    }
                                }
                                else{
                                    strPath = strPath.substring(0, strPath.length()-4);
                                }
                            }
                            else{
                                recvCRCListFail(item.m_nStep);
                            }
                        } catch (IOException e) {
                            recvCRCListFail(item.m_nStep);
                        }
                    }
                    else{
                        // Other compressed files are unzipped in place and the target path is
                        // shortened to match.
                        UpdateUtil.unzipFile(activity, filePath);
                        strPath = strPath.substring(0, strPath.length()-4);
                    }
                }

                // The staged file is moved from filePath to strPath, which the branches above may
                // have shortened or rewritten.
                UpdateUtil.moveFile(activity, filePath, strPath);
                item.clearData();
            }
        }

        // send Download progress
        activity.sendMessage(16, 2,
                progress);

        // Progress message 16 with arg 2 uses the size read before processing; the chain then
        // continues with the next queued item.
        reqFileDownload();
    }

    /**
     * Saves the step before currentStep becomes STEP_FINISH, so the error message reports where
     * the update stopped. Because currentStep is not STEP_NONE afterwards, initUpdateProcessor
     * will not reinitialise, and proceedUpdate resumes instead of starting over.
     */
    public void procCancelUpdate(String errMsg) {
        int step = currentStep;

        currentStep = STEP_FINISH;

        // A listener, when present, replaces the UI message: it receives false and message 13 is
        // not sent.
        if ( listener != null ) {
            listener.onUpdateCompleted(false);
        }
        else {
            // DONE UI.
            activity.sendMessage(13, step, 0, errMsg);
        }

        resetUpdateState();
    }

    /**
     * Moves into place the staged list of each category whose flag is still set, so categories
     * whose lists or files failed keep their old state.
     */
    public void procFinishUpdate() {
        if ( needsScreenUpdate ) {
            needsScreenUpdate = false;
            UpdateUtil.moveFile(activity,
                    SocketEventDispatcher.xorDecodeString(""),
                    TesterSender.xorDecode(""));
        }

        // A main update also reloads connection info, the code list, defaults and menus, and sends
        // message 44 during a runtime update.
        if ( needsMainUpdate ) {
            needsMainUpdate = false;
            UpdateUtil.moveFile(activity,
                    SocketEventDispatcher.xorDecodeString(""),
                    TesterSender.xorDecode(""));

            ConfigUtil.loadConnectInfo(activity);

            ItemMaster.getInstance(activity).parseCodeListJson();
            Default.getInstance(activity).loadData(activity);
            MenuManager.getInstance().initManager(activity);

            if ( runtimeUpdateActive == true ) {
                activity.sendMessage(44, 0, 0);
            }
        }

        if ( needsTableUpdate ) {
            needsTableUpdate = false;
            UpdateUtil.moveFile(activity, SocketEventDispatcher
                    .xorDecodeString(""), TesterSender.xorDecode(""));
        }

        if ( needsMasterUpdate ) {
            // First visit: the master CRC list is requested and this returns. When that list's
            // downloads end, procStartDownload or reqFileDownload calls back here to complete.
            if ( !masterListRequested ) {
                masterListRequested = true;
                reqCRCListFile(STEP_UPDATE_MASTER);
                return;
            }

            needsMasterUpdate = false;
            // The master list moves only when every queued master file succeeded; for example,
            // with 11 of 12 processed the stored list stays as it was.
            if ( expectedItemCount == processedMasterCount )
                UpdateUtil.moveFile(activity, SocketEventDispatcher.xorDecodeString(""),
                        TesterSender.xorDecode(""));
        }

        if ( listener != null ) {
            listener.onUpdateCompleted(true);
        }
        else {
            // DONE UI.
            activity.sendMessage(13, STEP_FINISH, 0);
        }

        // Only a normal finish records the time used by isCheckVersion and returns to STEP_NONE.
        lastCheckTime = Calendar.getInstance();

        currentStep = STEP_NONE;
        resetUpdateState();
    }

    /**
     * Clears counters, flags and the listener, but leaves currentStep, the queue and the screen
     * and reload lists as they are.
     */
    private void resetUpdateState() {
        totalFileCount = 0;
        expectedItemCount = 0;
        processedMasterCount = 0;
        needsMasterUpdate = false;
        needsScreenUpdate = false;
        needsMainUpdate = false;
        needsTableUpdate = false;
        masterListRequested = false;
        failed = false;
        runtimeUpdateActive = false;
        runtimeUpdateSilent = false;
        reconnecting = false;
        listener = null;
    }

    /**
     * Queues a master file when its key is new, its CRC changed, or its local copy is missing or
     * empty. Keys that exist only in the old list are ignored.
     */
    protected void queueMasterDiff(String newPath, String oldPath)
    {
        HashMap<String, MasterFileItem> mapOldList = new HashMap<>();
        HashMap<String, MasterFileItem> mapNewList = new HashMap<>();

        UpdateUtil.getMasterFileList(activity, oldPath, mapOldList);
        UpdateUtil.getMasterFileList(activity, newPath, mapNewList);

        for(String key: mapNewList.keySet()){
            MasterFileItem newItem = mapNewList.get(key);
            if ( mapOldList.containsKey(key) ) { // check difference
                MasterFileItem oldItem = mapOldList.get(key);
                String localPath = new StringBuilder().insert(0, "").append(newItem.m_strFileName).toString();
                if ( oldItem.m_nFileCrc == newItem.m_nFileCrc && !isFileMissing(localPath) ) {
                    continue;
                }
            }
            queueMasterFile(newItem);
        }

        mapOldList.clear();
        mapNewList.clear();
    }

    /**
     * Queues a file when its key is new or when its version or change time differs. Unlike
     * queueMasterDiff, it does not check whether the local file exists.
     */
    protected void queueCrcDiff( String newPath, String oldPath ) {
        HashMap<String, CRCFileItem> mapOldList = new HashMap<>();
        HashMap<String, CRCFileItem> mapNewList = new HashMap<>();

        UpdateUtil.getCRCFileList(activity, oldPath, true, mapOldList);
        UpdateUtil.getCRCFileList(activity, newPath, false, mapNewList);

        for( String key: mapNewList.keySet() ){
            CRCFileItem newItem = mapNewList.get(key);

            if ( mapOldList.containsKey(key) ) { // check difference
                CRCFileItem oldItem = mapOldList.get(key);
                if ( oldItem.m_strFileVersion.equals(newItem.m_strFileVersion) &&
                        oldItem.m_strChangeTime.equals(newItem.m_strChangeTime) ) {
                    continue;
                }
            }
            queueCrcFile(newItem);
        }

        mapOldList.clear();
        mapNewList.clear();
    }

    /**
     * The elapsed time since the last normal finish is divided by time in whole units. With time
     * 60000, an elapsed 59999 gives 0 (false) and 120000 gives 2 (true). The result is false until
     * an update has finished, and time must be non-zero, since the long division throws on zero.
     */
    public boolean isCheckVersion(long time) {
        if (lastCheckTime != null){
            Calendar cur = Calendar.getInstance();
            long gap = (cur.getTimeInMillis()-lastCheckTime.getTimeInMillis()) / time;

            if(gap >= 1)
                return true;
        }

        return false;
    }

    /**
     * Reports the reconnect flag stored by startRuntimeUpdate; resetUpdateState clears it when an
     * update ends.
     */
    public boolean isReconnect() {
        return reconnecting;
    }

    /**
     * A non-cancellable prompt with the same outcomes as the runtime prompt in
     * procCheckCrcVersion: Yes sends 450, and No clears all flags and finishes, reporting success
     * without moving any list.
     */
    private void showRetryDialog() {
        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitle( SystemUtil.getAppName() );
        dlg.setMessage(SocketEventDispatcher.xorDecodeString(""));
        dlg.setPositiveButton(TesterSender.xorDecode(""), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.sendMessage(450, 0, 0);
                dialog.dismiss();
            }
        });
        dlg.setNegativeButton(SocketEventDispatcher.xorDecodeString(""), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                needsMasterUpdate = false;
                needsScreenUpdate = false;
                needsMainUpdate = false;
                needsTableUpdate = false;

                procFinishUpdate();
                dialog.dismiss();
            }
        });
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Returns its text unchanged; step is not used.
     */
    private String echoText(int step, String text)
    {
        return text;
    }

    public interface OnUpdateListener {
        void onUpdateCompleted(boolean success);
    }
}
