/*
 * Records the attached live player's video and audio into an MP4 through a native encoder, with an
 * ffmpeg watermark filter and an optional tail clip. requestRecord only stores a start request,
 * and the next preview frame carries it out, so the encoder gets the current frame size. Frames
 * and PCM data then go to native code while isRecording is set, guarded by nativeLock. A
 * background ControlHandler polls the native record time every 100 ms and ends the recording at
 * maxRecordTime, or first appends the tail clip and waits for native state 3. Stopping tears down
 * the native context, and the native state-0 callback then reports the result once on the main
 * thread.
 */
package com.hello.pet.media.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hello.pet.media.PetMediaConfig;
import com.hello.pet.media.PetMediaManager;
import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.tool.AssetExtractor;
import com.hello.pet.media.tool.PetRecordTracker;
import com.hello.pet.media.tool.WaterMarkManager;
import com.hello.pet.support.config.AppConfig;
import com.cytavel.networking.utils.NetworkUtils;
import com.cytavel.publicbundle.storage.SharedPrefs;

import java.io.File;

public class PetMediaRecorder {
    /**
     * Delay in ms before the first record-time check; later checks use a literal 100.
     */
    private static final int CHECK_DELAY = 100;
    /**
     * Interval in ms between silent PCM blocks, which are fed when the source has no audio.
     */
    private static final int PCM_DATA_DELAY = 20;

    private static final String TAG = "投喂录制";

    private static final int MSG_CHECK_RECORD_APPEND_FINISH = 88;
    private static final int MSG_CHECK_RECORD_TIME = 89;
    private static final int MSG_SEND_EMPTY_PCMDATA = 90;
    private static final int MSG_SEND_DELAY_STOP = 91;

    /**
     * Frame rate passed to the encoder and used in the bitrate estimate.
     */
    private static final int DEFAULT_FPS_VALUE = 24;

    private String recordTag;
    //尾部投喂视频文件
    private String tailPath = "";
    //当前媒体渲染宽度
    private int frameWidth = 0;
    //当前媒体渲染高度
    private int frameHeight = 0;
    //录制控制变量
    private HandlerThread workHandler;
    /**
     * Runs on workHandler's thread and is created only in initRecorder, so stopRecord and the
     * restart path need initRecorder to have run first.
     */
    private ControlHandler controlHandler;

    private boolean isRecording = false;
    /**
     * Guards isRecording, isAppendTailVideo and every native feed call, so no frame or PCM block
     * reaches native code after stopWithCallback has cleared the flags.
     */
    private final Object nativeLock = new Object();

    //录制最长时间
    private int maxRecordTime = 0;
    //保存的文件路径
    private String currentRecordUrl = "";

    //追加尾部视频前的录制时间
    private int beforeAppendTime = 0;
    //自动结束
    private boolean isAutoStoped = false;
    //追加尾部视频中
    private boolean isAppendTailVideo = false;

    //附着的播放器
    private PetMediaLivePlayer attachedMediaPlayer;

    /**
     * Time of the last audio callback; realRequestRecord treats a gap of over 100 ms as a source
     * without audio.
     */
    private long lastAudioFrameUpdate = 0;

    /**
     * 2 means source audio is encoded; 0 means no audio arrived and silent PCM is fed instead.
     */
    private int currentRecordType = 2;

    /**
     * Record time of the last once-per-second log and network check in MSG_CHECK_RECORD_TIME.
     */
    private long lastPrintTime = 0;

    //当没网络时，是否结束录制
    private boolean isAutoStopWhileNetWorkDisable = false;

    //完成后的回调
    private IPetRecordCallback recordCallback;

    private long mNativeContextHandle;
    //是否正常结束录制
    private boolean isNormalStop = true;

    //开始录制的时间
    private long startRecordTime = 0;

    //是否附加尾视频
    private boolean enableAppendTail = false;
    //录制对应的投喂ID
    private String currentRecordId;
    //是否选出自动截图
    private boolean withAutoSnapshot = false;

    /**
     * The values 1 and 2 choose the tracking behaviour in doCallbackWhenFinish; other values only
     * upload status 1.
     */
    private int currentRecordSource;

    /**
     * Pending start set by requestRecord and consumed by the next onPreviewFrame.
     */
    private RecordRequest requestRecordData = null;

    /**
     * 1000 is a normal start. 1004 marks a restart after missing data: it forces software encoding
     * and keeps a pending delayed stop, and realRequestRecord resets it to 1000.
     */
    private int recordStrategy = 1000;

    /**
     * Used for logging only; reset on each start but counted even while not recording.
     */
    int audioFrames = 0;
    int videoFrames = 0;

    private String recordName = "";

    public PetMediaRecorder(String recordName) {
        this.recordName = recordName;
    }

    public boolean isAutoStoped() {
        return isAutoStoped;
    }

    /**
     * Copy of the requestRecord arguments, held until the next preview frame.
     */
    private class RecordRequest {
        int maxRecordTime;
        Boolean enableAppendTail;
        IPetRecordCallback callback;
        boolean withAutoSnapshot = false;
    }

    /**
     * Names the file by the current millis inside the record dir and returns null when that dir
     * does not exist, which makes realRequestRecord abort the start.
     */
    private File getOutFile(String suffix) {
        File recordDir = PetMediaManager.INSTANCE.getRecordDir();
        if (recordDir.exists()) {
            String childFileName = "video_" + System.currentTimeMillis() + suffix;
            return new File(recordDir, childFileName);
        }
        return null;
    }

    //没网络时自动结束录制
    public void autoStopWhileNetWorkDisable() {
        // Read only in the once-per-second time check, which then does an abnormal stop whenever
        // no network is available.
        isAutoStopWhileNetWorkDisable = true;
    }

    /**
     * The recording flags are cleared under nativeLock first so the feed callbacks stop.
     * callbackAfterFinish is set before the native stop so that the native state-0 callback knows
     * whether to report.
     */
    private void stopWithCallback(boolean doCallback) {
        Log.d("live","stopWithCallback --, duration = " + (System.currentTimeMillis() - startRecordTime) + ", audio frames = "+audioFrames+", video frames = "+videoFrames);
        synchronized (nativeLock) {
            isRecording = false;
            isAppendTailVideo = false;
        }

        try {
            Thread.sleep(1);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        // Read before the context is destroyed below; doCallbackWhenFinish reports this value.
        lastRecordTime = native_getRecordTime();
        callbackAfterFinish = doCallback;
        native_StopRecord();
        native_UnInit();
        native_DestroyContext();
    }

    private boolean callbackAfterFinish = false;
    private int lastRecordTime = 0;
    /**
     * Runs from the native state-0 callback. The flag is cleared first, so one stop yields at most
     * one report. An abnormal stop deletes the output file and reports a null url.
     */
    private void doCallbackWhenFinish() {
        if(callbackAfterFinish){
            callbackAfterFinish = false;
            final int time = lastRecordTime;
            final int appendTime = beforeAppendTime;
            if (recordCallback != null) {

                String url = null;
                if (isNormalStop) {
                    //正常结束
                    url = currentRecordUrl;
                } else {
                    File file = new File(currentRecordUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                String callbackUrl = url;

                // Delivered on the main thread; appendTime is the length before the tail clip, or
                // 0 when no tail was appended.
                mainHandler.post(()->recordCallback.onRecordFinish(currentRecordId, callbackUrl, appendTime,time));
            }
            // Source 1 tracks only normal stops and always uploads status 1. Source 2 tracks both
            // outcomes, with status 1 for normal and 2 for abnormal. Any other source uploads
            // status 1 without tracking, and failures here are ignored.
            try {
                int status = 2;
                if (currentRecordSource == 1) {
                    if (isNormalStop) {
                        PetRecordTracker.INSTANCE.trackRecordFinish(currentRecordId, time, 1, currentRecordSource);
                    }
                    status = 1;
                } else if (currentRecordSource == 2) {
                    if (!isNormalStop) {
                        PetRecordTracker.INSTANCE.trackRecordFinish(currentRecordId, time, 2, currentRecordSource);
                    }else {
                        PetRecordTracker.INSTANCE.trackRecordFinish(currentRecordId, time, 1, currentRecordSource);
                        status = 1;
                    }
                } else {
                    status = 1;
                }
                String context = "id : " + currentRecordId + " time: " + time + " status: " + status + ", source : " + currentRecordSource;
                PetMediaManager.INSTANCE.uploadRecordInfo("recorddetail", context);
            } catch (Exception e) {
            }
        }
    }

    public boolean isRecording() {
        // Logs the native state as well, but returns only the Java flag.
        Log.d("live", "recording state = " + native_getRecordState() + ", isRecording = " + isRecording);
        return isRecording;
    }

    /**
     * The id goes into callbacks and tracking; recordType becomes currentRecordSource, which
     * selects the tracking branch in doCallbackWhenFinish.
     */
    public void setRecordId(String recordId,int recordType) {
        this.currentRecordId = recordId;
        this.currentRecordSource = recordType;
    }

    /**
     * 初始化ffmpeg水印
     */
    private void initRecordFilters() {
        // Builds the logo overlay and the "@nickname" text for the current frame size; markSize is
        // 30 scaled for the frame height and serves as both margin and font size.
        Context context = PetMediaManager.INSTANCE.getContext();
        String nickName = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info");
        File logoFile = WaterMarkManager.Companion.getInstance().getLogoWaterMarkFile(frameWidth,frameHeight);
        int markSize = WaterMarkManager.Companion.getInstance().scaleForHeight(frameWidth,frameHeight,30);
        setWaterMarkerImage(context,logoFile,"@"+nickName,markSize);
    }

    /**
     * 请求的录制会在下一帧预览数据到达时开始
     */
    public void requestRecord(int maxRecordTime, Boolean enableAppendTail, boolean withAutoSnapshot, IPetRecordCallback recordCallback) {
        // Ignored when no player is attached or a recording is running; a second call before the
        // next frame replaces the pending request.
        if (this.attachedMediaPlayer == null || isRecording) {
            Log.d("live", "requestRecord -- isRecording = " + isRecording);
            return;
        }

        RecordRequest requestRecord = new RecordRequest();
        requestRecord.maxRecordTime = maxRecordTime;
        requestRecord.enableAppendTail = enableAppendTail;
        requestRecord.callback = recordCallback;
        requestRecord.withAutoSnapshot = withAutoSnapshot;
        this.requestRecordData = requestRecord;

    }

    /**
     * Runs on the preview-frame thread. Native create and init must precede the filter setup and
     * startRecord, and frameWidth/frameHeight already hold the triggering frame's size.
     */
    private void realRequestRecord(int maxRecordTime, Boolean enableAppendTail, boolean withAutoSnapshot, IPetRecordCallback recordCallback) {
        this.enableAppendTail = enableAppendTail;
        //需要录制尾部投喂视频
        if (this.enableAppendTail) {
            // If the tail file is missing, tailPath keeps its earlier value, for example one set
            // by setRecordAppendVideo.
            File appendTailFile = WaterMarkManager.Companion.getInstance().getTailVideoFile();
            if (appendTailFile.exists()) {
                this.tailPath = appendTailFile.getAbsolutePath();
            }
        }else {
            //不录制尾部投喂视频
            tailPath = null;
        }

        Log.d("live", "native_CreateContext");
        native_CreateContext();
        Log.d("live", "native_Init");
        native_Init();
        initRecordFilters();


        this.recordCallback = recordCallback;
        this.isNormalStop = true;
        this.isRecording = true;
        this.lastPrintTime = 0;
        this.maxRecordTime = maxRecordTime;
        this.isAutoStoped = false;
        this.beforeAppendTime = 0;

        this.withAutoSnapshot = withAutoSnapshot;
        if (withAutoSnapshot) {
            // The bitmap arrives later through onSnapshotComplete, which forwards it only while
            // isRecording is set.
            attachedMediaPlayer.snapshot();
        }
        //根据帧率和宽高算出bitrate
        double weight = 0.05d;
        int framerateValue = DEFAULT_FPS_VALUE;
        // Example: 1280x720 at 24 fps gives 1280*720*24*0.05 = 1105920.
        int bitrateValue = (int) ((frameWidth * frameHeight * framerateValue) * weight);

        File recordOutFile = getOutFile(".mp4");
        // Without a record dir the native context is torn down and nothing is scheduled, so no
        // finish callback fires.
        if (recordOutFile == null) {
            synchronized (nativeLock) {
                this.isRecording = false;
            }
            native_UnInit();
            native_DestroyContext();
            return;
        }
        currentRecordUrl = recordOutFile.getAbsolutePath();
        // If no audio callback arrived within the last 100 ms, type 0 makes MSG_SEND_EMPTY_PCMDATA
        // feed silence instead.
        if (System.currentTimeMillis() - lastAudioFrameUpdate > 100) {
            //没有音频
            currentRecordType = 0;
        } else {
            currentRecordType = 2;
        }

        int enableHard = PetMediaManager.INSTANCE.getRecordHardEncode();
        // A restart after missing data always uses software encoding.
        if (recordStrategy == 1004) {
            enableHard = 0;
        }
        // With hardware encoding, the server-provided bitrate replaces the computed one.
        if (enableHard == 1) {
            //硬编码就用服务器的码率
            bitrateValue = PetMediaManager.INSTANCE.getRecordBitrate();
        }
        Log.d(TAG, "enable hard endcode = " + enableHard + ", bitrate = " + bitrateValue + ", framewidth = " + frameWidth +
                ", frameheight = " + frameHeight + ", strategy = " + recordStrategy);
        startRecord(2, currentRecordUrl, frameWidth, frameHeight,
                bitrateValue, DEFAULT_FPS_VALUE, maxRecordTime / 1000, 1, enableHard);

        if (!TextUtils.isEmpty(filterDesc)){
            native_setFilterDesc(filterDesc);
        }

        // A delayed stop left from an earlier recording must not end this one; the retry after
        // missing data (strategy 1004) continues the same recording and keeps its pending stop.
        if (recordStrategy != 1004) {
            controlHandler.removeMessages(MSG_SEND_DELAY_STOP);
        }
        // Starts the time-polling loop that later ends this recording.
        controlHandler.sendEmptyMessageDelayed(MSG_CHECK_RECORD_TIME, CHECK_DELAY);

        if (currentRecordType == 0) {
            controlHandler.sendEmptyMessage(MSG_SEND_EMPTY_PCMDATA);
        }

        startRecordTime = System.currentTimeMillis();

        Log.d(TAG, "filter desc = " + filterDesc);
        Log.d(TAG, "requestRecord record type = " + currentRecordType);

        audioFrames = 0;
        videoFrames = 0;

        // Reset here so that only one start runs with strategy 1004.
        recordStrategy = 1000;
        callbackAfterFinish = false;
        lastRecordTime = 0;
    }

    /**
     * ffmpeg水印滤镜描述
     */
    private String filterDesc = "";
    public void setWaterMarkerImage(File markerFile){
        Log.d("live","setWaterMarkerImage = "+markerFile.getAbsolutePath() + ", exist = " + markerFile.exists());
        if(markerFile.exists()){
            // Places the image 30 from the right edge and 60 from the bottom.
            filterDesc = "movie="+markerFile.getAbsolutePath()+"[watermark];[in][watermark]overlay=main_w-overlay_w-30:main_h-overlay_h-30-30[out]";
        }
    }

    public void setWaterMarkerImage(Context context,File markerFile,String nickName,int markerSize){
        File fontFile = new File(AssetExtractor.extractAssetToCache(context, "pet-water/DroidSansFallback.ttf"));
        Log.d(TAG, "setWaterMarkerImage = " + markerFile.getAbsolutePath() + ", exist = " + markerFile.exists()+", font file = "+fontFile.exists());
        // Commas, semicolons, colons, backslashes and quotes are removed because they would split
        // or escape the filter string. filterDesc changes only when both the logo and the font
        // file exist; otherwise it keeps its previous value.
        nickName = nickName.replace(",","");
        nickName = nickName.replace(";","");
        //去掉ffmpeg滤镜参数中的特殊字符
        nickName = nickName.replace(":","").replace("\\","").replace("'","");
        if(markerFile.exists() && fontFile.exists()){

            PetMediaConfig config = PetMediaConfig.getInstance();

            // Example with markSize 30: scale 2 puts the logo 50 above the bottom and the nickname
            // 20 above it. Scale 3 moves these to 80 and 50 and puts the config name at 20, giving
            // three stacked rows.
            int scale = 2;
            boolean hasName = config.isEnabled() && !TextUtils.isEmpty(config.getName());

            if(hasName){
                scale = 3;
            }

            filterDesc = "movie="+markerFile.getAbsolutePath()
                    +"[wm];[in][wm]overlay=x=main_w-overlay_w-"+markerSize+":y=main_h-overlay_h-"+(markerSize*scale-10)
                    +",drawtext=fontfile="
                    +fontFile.getAbsolutePath()+":text="+nickName+":x=main_w-text_w-"+markerSize+":y=main_h-text_h-"+(markerSize*(scale-1)-10)
                    + ":fontsize="+markerSize+":fontcolor=white:shadowy=0";

            if(hasName){
                filterDesc += ",drawtext=fontfile="
                        +fontFile.getAbsolutePath()+":text="+config.getName()+":x=main_w-text_w-"+markerSize+":y=main_h-text_h-"+(markerSize*(scale-2)-10)
                        + ":fontsize="+markerSize+":fontcolor=white:shadowcolor=white:shadowx=0:shadowy=0:[out]";
            }else {
                // Closes the chain with the output label when there is no name line.
                filterDesc += ":[out]";
            }

        }
    }

    /**
     * 设置录制的投喂视频
     * param file 投喂过的有声视频文件
     */
    public void setRecordAppendVideo(File file) {
        // Ignored if the file does not exist; a later start with the tail disabled sets tailPath
        // back to null.
        if (file.exists()) {
            this.tailPath = file.getAbsolutePath();
        }
    }

    /**
     * 初始化录制器
     */
    public void initRecorder(PetMediaLivePlayer player) {
        if (player == null) {
            return;
        }
        // The control thread is created once and reused by later calls until destroy.
        if (workHandler == null) {
            workHandler = new HandlerThread("pet_record_control");
            workHandler.start();
            controlHandler = new ControlHandler(workHandler.getLooper());
        }
        this.attachedMediaPlayer = player;
        // Requests I420 frames as byte arrays, which onPreviewFrame forwards to native code.
        this.attachedMediaPlayer.enableObserveVideoFrame(true, PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatI420, PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteArray);
        this.attachedMediaPlayer.enableObserveAudioFrame(true);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onSnapshotComplete(Bitmap bitmap) {
        Log.d("live", "onSnapshotComplete = " + bitmap + ", isRecording = " + isRecording);
        if (bitmap != null && isRecording) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordCallback != null) {
                        recordCallback.onCoverImage(currentRecordId, bitmap);
                    }
                }
            });
        }
    }

    public int getRecordTime() {
        return native_getRecordTime();
    }

    private void startRecord(int source, String recordFile, int w, int h, long bitrate, int framerate, int duration, int outorientation, int enableHard) {
        native_StartRecord(source, recordFile, w, h, bitrate, framerate, duration, outorientation, enableHard);
    }

    /**
     * 视频帧数据提交给native层
     */
    public void onPreviewFrame(int numFrame, byte[] frame, int w, int h) {
        // Stored first because a pending start reads them for the bitrate and the watermark size.
        this.frameWidth = w;
        this.frameHeight = h;

        // The frame that triggers the start is not encoded; recorded data begins with the next
        // frame.
        if(requestRecordData != null){
            realRequestRecord(requestRecordData.maxRecordTime,requestRecordData.enableAppendTail,requestRecordData.withAutoSnapshot,requestRecordData.callback);
            requestRecordData = null;
            return;
        }

        //播放器没准备好数据无效
        if(attachedMediaPlayer == null){
            return;
        }

        synchronized (nativeLock) {
            // Frames are dropped while the tail clip is being appended.
            if (this.isRecording && !this.isAppendTailVideo) {
                native_OnPreviewFrame(numFrame, frame, w, h);
            }
        }

        videoFrames++;
    }

    /**
     * pcm数据回调会被频繁触发
     */
    public void onAudioData(byte[] data, final int size, int bitPerSample, int channel, long timeStamp) {
        //播放器没准备好数据无效
        if(attachedMediaPlayer == null){
            return;
        }

        // Updated even when not recording, so realRequestRecord can tell whether the source has
        // audio.
        this.lastAudioFrameUpdate = System.currentTimeMillis();
        synchronized (nativeLock) {
            // Only type 2 recordings take source audio; type 0 recordings get silence from the
            // control thread.
            if (this.isRecording && !this.isAppendTailVideo && currentRecordType == 2) {
                native_OnAudioData(data, size, bitPerSample, channel);
            }
        }

        audioFrames++;
    }

    /**
     * Stopping works by zeroing maxRecordTime, so the next time check ends the recording. A normal
     * stop with delayTime > 0 zeroes it after delayTime ms and keeps tailPath, so a tail clip can
     * still be appended. An abnormal stop clears tailPath, cancels any delayed stop and zeroes the
     * limit at once.
     */
    public void stopRecord(boolean isNormalStop, int delayTime) {
        Log.d("投喂录制", "stopRecord() called");

        this.isNormalStop = isNormalStop;

        if (!isNormalStop) {
            tailPath = null;
            if(controlHandler.hasMessages(MSG_SEND_DELAY_STOP)){
                controlHandler.removeMessages(MSG_SEND_DELAY_STOP);
            }
            maxRecordTime = 0;

        } else {
            if (delayTime > 0) {
                controlHandler.sendEmptyMessageDelayed(MSG_SEND_DELAY_STOP, delayTime);
            }else {
                maxRecordTime = 0;
            }
        }

    }
    public String getRecordTag() {
        return recordTag;
    }
    public void setRecordTag(String recordTag) {
        this.recordTag = recordTag;
    }
    public void destroy() {
        if (workHandler != null) {
            // The stop runs on the control thread, and quitSafely still delivers this already-due
            // runnable before the thread ends. It stops without a report.
            controlHandler.post(() -> {
                if (isRecording) {
                    stopWithCallback(false);
                }
            });
            if (workHandler.getLooper() != null) {
                workHandler.getLooper().quitSafely();
            }
            workHandler = null;
        }
    }

    /**
     * native层录制状态回调
     */
    public void onMediaRecordStateFromJni(int state, Object frameData, int width, int height) {
        Log.d(TAG, "onMediaRecordStateFromJni = type = " + state);
        // For these two states, pending control messages are removed and the native recorder is
        // torn down without a report. A new request is then queued with strategy 1004; it starts
        // on the next preview frame and keeps any delayed stop.
        if (state == -101 || state == -102) {
            //缺少音频或视频数据
            if (isRecording) {
                //重新开始一次录制
                controlHandler.removeMessages(MSG_CHECK_RECORD_TIME);
                controlHandler.removeMessages(MSG_CHECK_RECORD_APPEND_FINISH);
                controlHandler.removeMessages(MSG_SEND_EMPTY_PCMDATA);
                stopWithCallback(false);
                recordStrategy = 1004;
                requestRecord(maxRecordTime,enableAppendTail,withAutoSnapshot,recordCallback);
            }
        } else if (state == 0) {
            //录制结束
            doCallbackWhenFinish();
        }
    }

    //--------------------------------------------------------------------------------------
    //JNI接口调用层
    //--------------------------------------------------------------------------------------
    protected native void native_appendTailVideo(String appendVideoPath);
    protected native void native_CreateContext();
    protected native void native_DestroyContext();
    protected native int native_Init();
    protected native int native_UnInit();

    protected native void native_setFilterDesc(String filterDesc);

    protected native int native_StartRecord(int mediaFrom, String recordUrl, int w, int h, long bitrate, int framerate, int duration, int orientation, int useHardware);
    protected native int native_StopRecord();

    protected native int native_getRecordState();
    protected native int native_getRecordTime();

    protected native void native_OnAudioData(byte[] data, final int size, int bitPerSample, int channel);
    protected native void native_OnPreviewFrame(int numFrame, byte[] frame, int w, int h);

    /**
     * Each control message runs in order on the single control thread.
     */
    private class ControlHandler extends Handler {
        ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHECK_RECORD_APPEND_FINISH) {
                int state = native_getRecordState();
                // State 3 signals that the native tail append has finished; until then the state
                // is polled every 100 ms.
                if (state == 3) {
                    stopWithCallback(true);
                } else {
                    sendEmptyMessageDelayed(MSG_CHECK_RECORD_APPEND_FINISH, 100);
                }
            } else if (msg.what == MSG_CHECK_RECORD_TIME) {
                int recordTime = native_getRecordTime();
                Log.d("live", "native_getRecordTime = " + recordTime);

                // Once per second of record time, this logs and, if enabled, checks the network;
                // when offline, it zeroes maxRecordTime so the next poll stops.
                if (recordTime - lastPrintTime >= 1000L) {
                    Log.d("live", "current record time = " + recordTime);
                    lastPrintTime = recordTime;
                    if (isAutoStopWhileNetWorkDisable) {
                        //当没网络时，停止录制
                        boolean netActive = NetworkUtils.isNetworkAvailable(AppConfig.appContext);
                        if (!netActive) {
                            stopRecord(false, 0);
                        }
                    }
                }

                // A zeroed maxRecordTime ends the recording on the next poll, because any record
                // time is >= 0.
                if (recordTime >= maxRecordTime) {
                    // Only a real time limit counts as an auto-stop; stops made by zeroing leave
                    // isAutoStoped false.
                    if (maxRecordTime > 0){
                        isAutoStoped = true;
                    }

                    Log.d("live", "stop record, time = " + recordTime);
                    if (TextUtils.isEmpty(tailPath)) {
                        //停止录制并结果回调
                        stopWithCallback(true);
                    } else {
                        //投喂视频，走这里
                        /**
                         * 1. 停止视频录制
                         * 2. 进行尾视频录制
                         * 3. 等待状态变化
                         */
                        beforeAppendTime = recordTime;
                        // Set before the native append so frames and audio stop reaching the
                        // encoder during the tail.
                        isAppendTailVideo = true;
                        native_appendTailVideo(tailPath);
                        sendEmptyMessageDelayed(MSG_CHECK_RECORD_APPEND_FINISH, 100);
                    }
                } else {
                    // Polling continues only while under the limit; every stop path ends this
                    // loop.
                    sendEmptyMessageDelayed(MSG_CHECK_RECORD_TIME, 100);
                }
            } else if (msg.what == MSG_SEND_EMPTY_PCMDATA) {
                byte[] pcmData = PetMediaManager.INSTANCE.getEmptyAudio();
                // Without an empty-audio buffer, no silence is fed at all.
                if (pcmData != null && pcmData.length > 0) {
                    int recordTime = native_getRecordTime();
                    synchronized (nativeLock) {
                        // Stops re-posting once the limit is reached or the recording ends.
                        if(recordTime < maxRecordTime && isRecording){
                            native_OnAudioData(pcmData,pcmData.length,16,2);
                            sendEmptyMessageDelayed(MSG_SEND_EMPTY_PCMDATA,PCM_DATA_DELAY);
                        }
                    }
                }
            } else if (msg.what == MSG_SEND_DELAY_STOP){
                // The next MSG_CHECK_RECORD_TIME poll sees recordTime >= 0 and stops the
                // recording.
                maxRecordTime = 0;
            }
        }
    }
}
