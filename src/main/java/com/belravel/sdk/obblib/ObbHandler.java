/*
 * Gets the app's main expansion (OBB) file ready: handleObb checks whether the file exists at the
 * expected size, downloads it with FileDownloader if not, and otherwise validates it and, if
 * configured, unzips it on a background AsyncTask. One shared instance holds the context,
 * listener, current download task, last progress percent and last state code. The download
 * callbacks write these, and requestContinueDownload, disconnect and isPaused read them. handleObb
 * must run first, because it sets the context, listener and file list that every later path relies
 * on. Results go back through IHandlerListener, and background progress is posted to the UI
 * thread.
 */
package com.belravel.sdk.obblib;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.seasdk.btcore.common.constant.TrackEventType;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.garvobex.seasdk.btcore.common.util.BtsdkLog;
import com.garvobex.seasdk.btcore.common.util.RunnableHandler;
import com.garvobex.seasdk.btcore.common.util.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.belravel.sdk.obblib.download.DownloadInfo;
import com.belravel.sdk.obblib.download.DownloadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ObbHandler {

    /**
     * Expected expansion files, built by handleObb as a single main-file entry; null until
     * handleObb runs.
     */
    private XAPKFile[] xAPKS;
    private IHandlerListener mHandlerListener;
    private Context context;
    /**
     * Last task seen in a progress, paused, error or warn callback; stays null through pending,
     * started and connected, so resume and disconnect do nothing before then.
     */
    private BaseDownloadTask mTask;

    /**
     * Whole percent from 0 upward, computed in the progress callback and sent with the continue
     * and fail tracking events.
     */
    private int downloadProgress = 0;

    /**
     * Set by paused, error, warn and a too-quick completion, and cleared by pending, started,
     * connected and a normal completion; while true, every state change also records a fail
     * tracking event.
     */
    private boolean mStatePaused;

    /**
     * Last code passed to onDownloadStateChanged, reported with the continue and fail tracking
     * events.
     */
    private int downloadState;

    /**
     * Time of the last accepted completion in milliseconds, used to turn a repeat completion
     * within 1000 ms into a paused state.
     */
    private long lastCompletedTime;


    private ObbHandler() {
    }

    /**
     * The instance lives in a holder class, so it is created once, when getInstance first loads
     * that class.
     */
    public static ObbHandler getInstance() {
        return ObbHandlerHolder.obbHandler;
    }

    /**
     * Callbacks for each phase; the validate and unzip progress calls are posted to the UI thread
     * from the background task.
     */
    public interface IHandlerListener {

        void onPreValidateObb();

        void onValidateProgress(int validateProgress);

        void onPreUnzipObb();

        void onUnzipProgress(int unzipProgress);

        /**
         * Gets both flags separately, so a failed validation arrives as (false, true) because the
         * unzip flag keeps its initial true.
         */
        void onHandleObbFinish(boolean validateSuccess, boolean unzipSuccess);

        void onDownloadProgress(DownloadInfo state);

        void onDownloadStateChanged(int newState, String msg);
    }


    private static class ObbHandlerHolder {
        private static final ObbHandler obbHandler = new ObbHandler();
    }

    /**
     * Go through each of the APK Expansion files defined in the structure above
     * and determine if the files are present and match the required size. Free space is not
     * checked here.
     *
     * @return true if they are present.
     */
    boolean xAPKFilesDelivered() {
        // Depends on handleObb having set xAPKS and context; returns false at the first file that
        // is missing or the wrong size.
        for (XAPKFile xf : xAPKS) {
            String fileName = Utils.getExpansionAPKFileName(context,
                    xf.mIsMain, xf.mFileVersion);
            if (!Utils.doesFileExist(context, fileName, xf.mFileSize, false))
                return false;
        }
        return true;
    }

    private static class XAPKFile {
        final boolean mIsMain;
        final int mFileVersion;
        final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Each call runs a new AsyncTask over the current xAPKS, reached both directly from handleObb
     * and after a download completes.
     */
    private void validateXAPKZipFiles() {
        new HandleObbTask(context).execute(new Object());
    }

    void handleObb(Context context, Intent data, long obbSize, IHandlerListener handlerListener) {
        this.context = context;
        this.mHandlerListener = handlerListener;
        // A value of 0 or below, such as an absent entry, falls back to the installed APK's
        // version code.
        int metaObbVersion = BTResourceUtil.getApplicationIntMetaData("btObbVersion");
        if (metaObbVersion <= 0) {
            metaObbVersion = BTResourceUtil.getApkVersionCode(context, context.getPackageName());
        }
        // The expected size comes from the caller's obbSize, so the delivery check compares the
        // file on disk against that figure.
        xAPKS = new XAPKFile[]{new XAPKFile(true, metaObbVersion, obbSize)};

        if (!xAPKFilesDelivered()) {
            SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_DOWNLOAD_START.eventId, true);
            launchDownloader(context);
        } else {
            validateXAPKZipFiles();
        }
    }

    private void launchDownloader(Context context) {
        // The file name and URL use ObbMetaData's version, not the metaObbVersion that handleObb
        // used for its existence check.
        String fileName = Utils.getExpansionAPKFileName(context, true, ObbMetaData.getVersion());
        String downloadUrl = ObbMetaData.getDownloadUrl() + fileName;
        BtsdkLog.d("download url: " + downloadUrl);
        String path = Utils.generateSaveFileName(context, fileName);

        // setCallbackProgressTimes caps how many progress callbacks the library sends over the
        // whole download.
        FileDownloader.getImpl().create(downloadUrl).setPath(path).setCallbackProgressTimes(1000).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                BtsdkLog.d("download pending: ");
                mStatePaused = false;
                // State codes are only passed on; DownloadUtil maps each one to a string resource
                // for the listener's message.
                onDownloadStateChanged(1);
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                BtsdkLog.d("download started: ");
                // Only clears the paused flag; no state change is sent here.
                mStatePaused = false;
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                BtsdkLog.d("download connected: ");
                mStatePaused = false;
                onDownloadStateChanged(3);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("BtsdkLog", "download progress: soFarBytes =" + soFarBytes + " totalBytes = " + totalBytes);
                onDownloadStateChanged(4);
                mTask = task;
                // Dividing by totalBytes/100 keeps the product out of int range; for example 250
                // of 1000 bytes gives 250 / 10 = 25.
                if (totalBytes > 100) {
                    downloadProgress = soFarBytes / (totalBytes / 100);
                } else {
                    downloadProgress = (int) (soFarBytes * 100L / ObbMetaData.getSize());
                }

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setOverallProgress(soFarBytes);
                downloadInfo.setOverallTotal(totalBytes);
                downloadInfo.setProgress(downloadProgress);
                // A zero speed would divide by zero, so the remaining time is reported as 0 in
                // that case.
                if (task.getSpeed() == 0) {
                    downloadInfo.setRemainingTime(0);
                } else {
                    // Remaining bytes divided by the task's speed, in whatever unit getSpeed
                    // reports.
                    downloadInfo.setRemainingTime((totalBytes - soFarBytes) / task.getSpeed());
                }
                downloadInfo.setSpeed(task.getSpeed());
                if (mHandlerListener != null) {
                    mHandlerListener.onDownloadProgress(downloadInfo);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                BtsdkLog.d("download completed: ");
                // a second completion within a second is treated as a failure
                if (System.currentTimeMillis() - lastCompletedTime < 1000) {
                    mStatePaused = true;
                    downloadState = 19;
                } else {
                    mStatePaused = false;
                    lastCompletedTime = System.currentTimeMillis();
                    // Only a completion accepted here records the finish event and starts
                    // validation, so a repeat completion does not run a second validation task.
                    SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_DOWNLOAD_FINISH.eventId, true);
                    validateXAPKZipFiles();
                }
                // Runs on both branches; after a too-quick completion, mStatePaused is true, so
                // this call also records a fail event.
                onDownloadStateChanged(5);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                BtsdkLog.d("download paused: ");
                mStatePaused = true;
                mTask = task;
                onDownloadStateChanged(7);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("BtsdkLog", "download error: " + e);
                mStatePaused = true;
                mTask = task;
                onDownloadStateChanged(19);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                BtsdkLog.d("download warn: ");
                mStatePaused = true;
                mTask = task;
                onDownloadStateChanged(19);
            }
        }).start();
    }
    void toWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK is required because the stored context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }


    /**
     * Does nothing until mTask is set; otherwise it records a continue event with the last state
     * and percent, then calls reuse() so the finished or paused task can be started again.
     */
    void requestContinueDownload() {
        if (mTask != null) {
            Map<String, String> params = new HashMap<>(8);
            params.put("state", "" + downloadState);
            params.put("progress", "" + downloadProgress);
            SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_DOWNLOAD_CONTINUE.eventId, params, true);
            mTask.reuse();
            // Starts the task only if it is not already running, so a double tap does not start it
            // twice.
            if (!mTask.isRunning()) {
                mTask.start();
            }
        }
    }

    private void onDownloadStateChanged(int newState) {
        BtsdkLog.d("onDownloadStateChanged: " + newState);
        this.downloadState = newState;
        // Checked after the new state is stored, so the fail event carries the state that just
        // arrived.
        if (mStatePaused) {
            Map<String, String> params = new HashMap<>(8);
            params.put("state", "" + downloadState);
            params.put("progress", "" + downloadProgress);
            SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_DOWNLOAD_FAIL.eventId, params, true);
        }
        if (mHandlerListener != null) {
            // Uses the context stored by handleObb to turn the state's resource id into text.
            mHandlerListener.onDownloadStateChanged(newState, Utils.getString(context, DownloadUtil.getDownloaderStringResourceIdFromState(context, newState)));
        }
    }

    void disconnect() {
        if (mTask != null) {
            // Pauses every FileDownloader task, not only mTask, and only once a task has been
            // recorded.
            FileDownloader.getImpl().pauseAll();
        }
    }


    boolean isPaused() {
        return mStatePaused;
    }


    private class HandleObbTask extends AsyncTask<Object, DownloadInfo, Boolean> {

        /**
         * Both flags start as true, and the listener callbacks overwrite them; doInBackground
         * reads them right after each synchronous call returns.
         */
        private boolean validateSuccess = true;
        private boolean unzipSuccess = true;
        private boolean needUnzip;
        private Context context;
        private String btObbUnzipPath;

        HandleObbTask(Context context) {
            this.context = context;
            // Whether to unzip and the target folder under the app's files directory both come
            // from manifest metadata, read once when the task is built.
            needUnzip = BTResourceUtil.getApplicationMetaBooleanData("btObbUnzip");
            btObbUnzipPath = BTResourceUtil.getApplicationMetaData("btObbUnzipPath");
        }

        @Override
        protected void onPreExecute() {
            if (mHandlerListener != null) {
                mHandlerListener.onPreValidateObb();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Reads the outer handler's list, so a later handleObb call changes what a new task
            // would check.
            XAPKFile[] xAPKS = ObbHandler.this.xAPKS;
            for (XAPKFile xAPKFile : xAPKS) {
                String fileName = Utils.getExpansionAPKFileName(context,
                        xAPKFile.mIsMain, xAPKFile.mFileVersion);

                ZipHelper.validateObbSync(context, fileName, xAPKFile.mFileSize, new ZipHelper.ValidateListener() {
                    @Override
                    public void onValidateProgress(final int progress) {
                        Log.d("BtsdkLog", "验证进度：" + progress + " %");
                        if (mHandlerListener != null) {
                            RunnableHandler.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHandlerListener.onValidateProgress(progress);
                                }
                            });
                        }
                    }

                    @Override
                    public void onValidateException(Exception e) {
                        validateSuccess = false;
                    }

                    @Override
                    public void onValidateSuccess() {
                        validateSuccess = true;
                    }
                });
                // Stops at the first file that fails validation and skips its unzip; the unzip
                // flag keeps its earlier value.
                if (!validateSuccess) {
                    break;
                }

                if (needUnzip) {
                    if (mHandlerListener != null) {
                        RunnableHandler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandlerListener.onPreUnzipObb();
                            }
                        });
                    }
                    File file = new File(context.getFilesDir().getAbsolutePath() + "/" + btObbUnzipPath);
                    Log.d("BtsdkLog", "unzipSync output: " + file.getAbsolutePath());
                    ZipHelper.unzipSync(context, fileName, file, new ZipHelper.UnzipListener() {
                        @Override
                        public void onUnzipProgress(final int progress) {
                            if (mHandlerListener != null) {
                                RunnableHandler.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHandlerListener.onUnzipProgress(progress);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onUnzipException(Exception e) {
                            Log.e("BtsdkLog", "Unzip Exception:" + e.getMessage());
                            unzipSuccess = false;
                        }

                        @Override
                        public void onUnzipSuccess() {
                            unzipSuccess = true;
                        }
                    });
                    // Stops the loop at the first unzip failure, leaving any later files
                    // unprocessed.
                    if (!unzipSuccess) {
                        break;
                    }
                }
            }
            return validateSuccess && unzipSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (mHandlerListener != null) {
                // Reports both flags rather than the combined result, so the listener can tell a
                // validation failure from an unzip failure.
                mHandlerListener.onHandleObbFinish(validateSuccess, unzipSuccess);
            }
            super.onPostExecute(aBoolean);
        }


    }

}
