/*
 * Process-wide gate for media features, driven by remote configuration. init does its work only
 * once: it keeps the application context, parses the safe-mode and live-photo settings from the
 * config center's live module, loads the native library and reads the channel. On a background
 * thread it then uploads and removes any convert record left by the previous run, loads a silent
 * audio clip, empties the record cache and starts the dynamic library download. The query methods
 * read the parsed safeConfig and fall back to fixed defaults when it or a rule group is missing.
 * The gray-rollout checks draw a random number once and cache the outcome for the rest of the
 * process.
 */
package com.hello.pet.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hello.pet.R;
import com.hello.pet.media.library.PetMediaLibrary;
import com.hello.pet.media.model.PetMediaDevRules;
import com.hello.pet.media.model.PetMediaSafeConfig;
import com.hello.pet.media.model.PetMediaSafeRules;
import com.hello.pet.media.model.PetRecordTimeConfig;
import com.hello.pet.media.tool.PetMediaTool;
import com.hello.pet.media.util.AppVersionUtils;
import com.hello.pet.support.cache.KeyValueStore;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.dbbundle.accessor.DbAccessorManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PetMediaManager {

    /**
     * Null until init; the null check makes init run only once, and the methods that use it need
     * init to have run first.
     */
    private Context context;
    private String channel = "";
    /**
     * Parsed in init; it stays null when the key is empty or fails to parse, and every query
     * treats null as having no remote rules.
     */
    private PetMediaSafeConfig safeConfig;
    private byte[] emptyAudio;
    private String deviceAbi = "";
    /**
     * Starts as a default object and is replaced only when the live-photo key is non-empty and
     * parses.
     */
    private PetRecordTimeConfig recordTimeConfig = new PetRecordTimeConfig();

    /**
     * Tri-state cache: null means undecided. After the first call the answer is reused, so the
     * rollout bucket does not change within a process.
     */
    private Boolean liveNewFeatureGray = null;
    private Boolean liveOptimizedGray = null;
    private Boolean convertNewFeatureGray = null;
    private Boolean convertNewFeatureGray1 = null;

    private PetMediaManager() {}

    public static final PetMediaManager INSTANCE = new PetMediaManager();

    public static final String TAG = "petmedia";

    public Context getContext() {
        return context;
    }

    /**
     * Load empty sound data
     */
    private void loadEmptyAudio() {
        try {
            // available() sets the buffer size and readFully must fill every byte; exceptions are
            // swallowed, so getEmptyAudio can return null if opening the resource fails.
            InputStream is = context.getResources().openRawResource(R.raw.audio_empty);
            emptyAudio = new byte[is.available()];
            new DataInputStream(is).readFully(emptyAudio);
            is.close();
        } catch (Exception e) {
        }
    }

    public String getDeviceAbi() {
        // An empty string means the ABI has not been looked up yet, so an empty result from
        // PetMediaTool is fetched again on every call.
        if (!TextUtils.isEmpty(deviceAbi)) {
            return deviceAbi;
        }
        deviceAbi = PetMediaTool.getDeviceAbi();
        return deviceAbi;
    }

    public PetRecordTimeConfig getRecordTimeConfig() {
        return recordTimeConfig;
    }

    /**
     * Obtain configuration from configcenter
     */
    private void loadLiveConfig() {
        ModuleConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleConfig("live");

        try {
            // The feed_live_photo value is JSON for PetRecordTimeConfig; an empty value or a parse
            // error leaves the default object in place.
            String sRecord = accessor.getString("feed_live_photo", "");
            if (!TextUtils.isEmpty(sRecord)) {
                this.recordTimeConfig = JSONObject.parseObject(sRecord, PetRecordTimeConfig.class);
            }
        } catch (Exception e) {
        }
    }

    public boolean isChannelAllowed() {
        // Every channel except one specific name is allowed; channel is an empty string before
        // init, which counts as allowed.
        return !channel.equals("街猫");
    }

    public void init(Context ctx) {
        // Only the first call does anything; later calls are ignored, even with a different
        // Context.
        if (context == null) {
            // The application context is stored because this singleton lives longer than any
            // single Activity.
            context = ctx.getApplicationContext();

            loadSafeConfig();

            PetMediaLibrary.INSTANCE.loadLibrary();

            channel = AppInfoUtils.getChannel(context);

            loadLiveConfig();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String key = KeyValueStore.INSTANCE.get(PetMediaConfig.CONVERT_CACHE_KEY, "");
                        // The disable flag is written and the key cleared before the file is read.
                        // So conversion stays off for this client id even if reading or uploading
                        // fails, and the leftover record is handled only once.
                        if (!TextUtils.isEmpty(key)) {
                            // A convert record left over from the last run: disable conversion for this guid and upload the record
                            String guid = ClientIdUtil.getClientId(context);
                            KeyValueStore.INSTANCE.put(PetMediaConfig.DISABLE_CONVERT_KEY + guid, "true");
                            clearConvertCacheKey();

                            File f = new File(key);
                            if (f.exists()) {
                                FileInputStream fis = new FileInputStream(f);
                                // available() sizes the buffer from the file; the record is sent
                                // with checkUser false, so it skips the devtool user filter.
                                byte[] data = new byte[fis.available()];
                                fis.read(data);
                                fis.close();

                                String info = new String(data);
                                doUploadRecordInfo("convert", info, false);
                                f.delete();
                            }
                        }

                        loadEmptyAudio();

                        //Delete the local record cache
                        File dir = getRecordDir();
                        if (dir.exists()) {
                            File[] files = dir.listFiles();
                            if (files != null) {
                                for (File f : files) {
                                    f.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Runs outside the try, so the dynamic library download starts even when an
                    // earlier step throws.
                    PetMediaLibrary.INSTANCE.downloadDynamicLib();
                }

            }).start();
        }
    }

    /**
     * 存放路径
     */
    public File getRecordDir() {
        // Needs init to have run, because context is null before it; the directory is created on
        // demand and the result of mkdirs is not checked.
        File pictureDir = new File(context.getCacheDir(), "pet-record/");

        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        return pictureDir;
    }

    public byte[] getEmptyAudio() {
        return emptyAudio;
    }

    public PetMediaSafeConfig getSafeConfig() {
        return safeConfig;
    }

    /**
     * 获取安全模式配置
     */
    private void loadSafeConfig() {
        ModuleConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleConfig("live");

        try {
            String config = accessor.getString("pet_media_safemode_config", "");
            if (!TextUtils.isEmpty(config)) {
                safeConfig = JSONObject.parseObject(config, PetMediaSafeConfig.class);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断设备是否在黑名单中
     */
    public boolean isLiveDisabledForDevice() {
        Log.d(TAG, "device model = " + Build.MODEL + ", brand = " + Build.BRAND + ", os version = " + Build.VERSION.SDK_INT);
        // Returns true (disabled) when live rules have enable 0, when SDK_INT is at or below
        // minOsV, or when Build.MODEL exactly matches a listed model. Missing config or rules, or
        // any exception, leave live enabled. Example: minOsV 23 disables a device on SDK 23 but
        // not one on 24.
        if (null == safeConfig) {
            return false;
        }

        try {
            PetMediaSafeRules liveRules = safeConfig.getLive();
            if (liveRules != null) {
                if (liveRules.getEnable() == 0) {
                    return true;
                }

                int osversion = Build.VERSION.SDK_INT;//5.0 21 5.1 22 6.0 23
                int minosversion = liveRules.getMinOsV();
                if (osversion <= minosversion) {
                    return true;
                }

                ArrayList<String> models = liveRules.getModels();
                String deviceModel = Build.MODEL;
                if (null != models && models.size() > 0) {
                    for (String m : models) {
                        if (m.equals(deviceModel)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Determine whether the device has been disabled for recording
     */
    public boolean isRecordDisabledForDevice() {
        // Applies the same three tests as isLiveDisabledForDevice, but to the record rules.
        if (null == safeConfig) {
            return false;
        }

        try {
            PetMediaSafeRules recordRules = safeConfig.getRecord();
            if (recordRules != null) {
                if (recordRules.getEnable() == 0) {//Directly close the filming function
                    return true;
                }

                int osversion = Build.VERSION.SDK_INT;//5.0 21 5.1 22 6.0 23
                int minosversion = recordRules.getMinOsV();
                if (osversion <= minosversion) {
                    return true;
                }

                ArrayList<String> models = recordRules.getModels();
                String deviceModel = Build.MODEL;
                if (null != models && models.size() > 0) {
                    for (String m : models) {
                        if (m.equals(deviceModel)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The value obtained from the configuration center is used to determine whether hard coding is used
     */
    public int getRecordHardEncode() {
        // 1 selects hardware encoding; when record rules exist, hardEncodeNew is returned as
        // configured unless recording is switched off, which forces 0.
        if (null == safeConfig) {
            return 1;//使用硬编
        }

        try {
            PetMediaSafeRules recordRules = safeConfig.getRecord();
            if (recordRules != null) {
                if (recordRules.getEnable() == 0) {//Directly close the filming function
                    return 0;//Use soft coding
                }

                return recordRules.getHardEncodeNew();
            }
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * 获取服务端配置的录制码率。
     * 默认值约4M
     */
    public int getRecordBitrate() {
        // DEFAULT_BITRATE is used only when config or record rules are missing or an exception
        // occurs; otherwise hardBitrate is returned as configured, and enable 0 returns 0.
        if (null == safeConfig) {
            return PetMediaConfig.DEFAULT_BITRATE;
        }

        try {
            PetMediaSafeRules recordRules = safeConfig.getRecord();
            if (recordRules != null) {
                if (recordRules.getEnable() == 0) {//Directly close the filming function
                    return 0;
                }

                return recordRules.getHardBitrate();
            }
        } catch (Exception e) {
        }
        return PetMediaConfig.DEFAULT_BITRATE;
    }

    /**
     * 判断设备是否在直播白名单中
     */
    public boolean isLiveWhiteListed() {
        // Unlike the disable checks, missing data counts as not whitelisted; true requires live
        // not switched off and an exact model match in whiteModels.
        if (null == safeConfig) {
            return false;
        }

        try {
            PetMediaSafeRules recordRules = safeConfig.getLive();
            if (recordRules != null) {
                if (recordRules.getEnable() == 0) {
                    return false;
                }

                ArrayList<String> models = recordRules.getWhiteModels();
                String deviceModel = Build.MODEL;
                if (null != models && models.size() > 0) {
                    for (String m : models) {
                        if (m.equals(deviceModel)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断设备是否应该自己做YUV转换
     */
    public boolean isLiveYuvSelfModel() {
        try {
            // With no safeConfig or no live rules, null reaches isDeviceInList, which returns
            // false; only enable 0 returns before that call.
            PetMediaSafeRules recordRules = null;

            if (null != safeConfig){
                recordRules = safeConfig.getLive();
                if (recordRules != null) {
                    if (recordRules.getEnable() == 0) {
                        return false;
                    }
                }
            }
            return isDeviceInList(recordRules==null?null:recordRules.getYuvSelfModels());
        } catch (Exception e) {
        }

        return false;
    }

    private boolean isDeviceInList(ArrayList<String> models){
        // The pattern rules apply only when the list is non-empty. A model starting with "V2" and
        // ending with "A", or containing "AN", matches even if it is not listed; any other model
        // needs an exact entry. Example: with list [X], "V2217A" returns true.
        String deviceModel = Build.MODEL;
        if (null != models && models.size() > 0) {
            if(deviceModel.startsWith("V2") && deviceModel.endsWith("A")){
                return true;
            }

            if(deviceModel.contains("AN")){
                return true;
            }

            for (String m : models) {
                if (m.equals(deviceModel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取应用空闲内存
     */
    private float getAppFreeMemory() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        long freeSize;
        // Runtime.freeMemory is the free space inside the current Java heap, not free device
        // memory; dividing by 1024*1024 gives MB, so 3145728 bytes becomes 3.0.
        freeSize = Runtime.getRuntime().freeMemory();//返回 Java 虚拟机中的空闲内存量
        float freeSizeMB = (float)(freeSize * 1.0 / (1024*1024));
        Log.d(TAG, "app free memory = " + freeSizeMB);
        return freeSizeMB;
    }

    /**
     * 判断是否允许使用此播放器
     */
    public boolean isPlayerEnabled(String player) {
        // Null or empty names are always refused. With no safeConfig every player is allowed, but
        // once safeConfig exists the player must appear in the record rules' enablePlayers.
        // Missing record rules or an empty list denies every player.
        if (TextUtils.isEmpty(player)) {
            return false;
        }

        if (null == safeConfig) {
            //如果没有取到控制，默认所有功能可用
            return true;
        }

        try {
            PetMediaSafeRules rules = safeConfig.getRecord();
            if (rules != null) {
                if (rules.getEnable() == 0) {
                    return false;
                }

                ArrayList<String> enablePlayers = rules.getEnablePlayers();
                if (null != enablePlayers && enablePlayers.size() > 0) {
                    for (String p : enablePlayers) {
                        if (p.equals(player)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //都没有找到才认为不允许
        return false;
    }

    /**
     * 获取开发数据统计用户列表，统计哪些用户
     */
    public List<String> getDevtoolUsers() {
        // Returns null unless devtool rules exist with enable exactly 1; even then, the list
        // itself may be null or empty.
        if (null == safeConfig) {
            return null;
        }

        PetMediaDevRules rules = safeConfig.getDevtool();
        if (rules != null && rules.getEnable() == 1) {
            return rules.getUsers();
        }
        return null;
    }

    /**
     * 是否允许采集数据，如果不允许，将不采集
     */
    public boolean isRecordReportAllowed() {
        // Reporting is allowed by default; it is turned off only when devtool rules have enable 1
        // and recordReport is anything other than 1.
        if (null == safeConfig) {
            return true;
        }

        PetMediaDevRules rules = safeConfig.getDevtool();
        if (rules != null && rules.getEnable() == 1) {
            if (rules.getRecordReport() == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 是否开启播放器白名单
     */
    public boolean isInLivePlayerWhiteList() {
        if (INSTANCE.isChannelAllowed()) {//街猫专版不使hellolivePlayer
            // Both conditions must hold: the channel is allowed, and the local store holds exactly
            // "true" under enable_hello_live_player.
            String enabled = KeyValueStore.INSTANCE.get("enable_hello_live_player", "false");
            if(enabled.equals("true")){
                Log.d(TAG, "isInLivePlayerWhiteList enable_hello_live_player  = true");
                return true;
            }
        }
        return false;
    }

    /**
     * Upload shooting data, default detection of uploading users
     */
    public void uploadRecordInfo(String type, String info) {
        // Passes through the devtool user filter, unlike uploadRecordInfoForce.
        doUploadRecordInfo(type, info, true);
    }

    /**
     * Upload shooting data
     */
    public void uploadRecordInfoForce(String type, String info) {
        doUploadRecordInfo(type, info, false);
    }

    private void doUploadRecordInfo(String type, String info, boolean checkUser) {
        try {
            String userId = DbAccessorManager.getInstance().getUserAccessor().getUserId();

            String alias = "";

            // With checkUser, the current user id must appear in the devtool list, or the list
            // must contain "all"; the first match becomes alias for the log line. Without
            // checkUser the filter is skipped and alias stays empty.
            if (checkUser) {
                List<String> userList = getDevtoolUsers();
                if (null == userList || userList.size() == 0) {
                    return;
                }

                boolean canReport = false;
                for (String u : userList) {
                    if (u.equals(userId) || u.equals("all")) {
                        canReport = true;
                        alias = u;
                        break;
                    }
                }

                if (!canReport) {
                    return;
                }
            }

            Log.d(TAG, "match userid = " + userId + ", uploadRecordInfo2Umen :" + type + ", detail = " + info + ", matchItem = " + alias);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuilder header = new StringBuilder();
						header.append("type : " + type).append(" GUID :  " + userId).append("\n").append(info).append("\n");

                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Is the new feature of live broadcasting grayscale
     */
    public boolean isLiveNewFeatureInGray() {
        try {
            // Returns the cached answer from an earlier call, so the random draw below happens at
            // most once per process while it succeeds.
            if (null != liveNewFeatureGray) {
                Log.d(TAG, "isLiveNewFeatureInGray = " + liveNewFeatureGray);
                return liveNewFeatureGray.booleanValue();
            }

            if (null == safeConfig) {
            } else {
                PetMediaSafeRules rules = safeConfig.getLive();
                if (rules != null) {
                    if (rules.getEnable() != 1) {
                    } else {
                        int gray = rules.getFeatGray();
                        Random r = new Random();
                        // nextInt(100) gives 0..99 and the test is <=, so featGray g passes g+1
                        // draws in 100. A value of 0 still passes 1 in 100, and 99 or more always
                        // passes.
                        int randomNo = r.nextInt(100);
                        Log.d(TAG, "isLiveNewFeatureInGray = " + gray + ", random = " + randomNo);
                        if (randomNo <= gray) {
                            liveNewFeatureGray = true;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Missing config, rules whose enable is not 1, a draw above gray, or an exception all
        // cache false.
        liveNewFeatureGray = false;
        return false;
    }

    /**
     * The new features of live broadcasting optimize grayscale
     */
    public boolean isLiveOptimizedGrayed() {
        try {
            if (null != liveOptimizedGray) {
                Log.d(TAG, "isLiveOptimizedGrayed = " + liveOptimizedGray);
                return liveOptimizedGray.booleanValue();
            }

            if (null == safeConfig) {
            } else {
                PetMediaSafeRules rules = safeConfig.getLive();
                if (rules != null) {
                    if (rules.getEnable() != 1) {
                    } else {
                        int gray = rules.getOptimizeGrayNew();
                        long configCode = rules.getOptimizeGrayNewVersion();
                        long appCode = getAppVersionCode();
                        Random r = new Random();
                        int randomNo = r.nextInt(100);
                        Log.d(TAG, "isLiveOptimizedGrayed = " + gray + ", random = " + randomNo + ", appVersionCode = " + appCode + ", config code = " + configCode);
                        // Both the draw and a minimum app version must pass. Example: config code
                        // 300 with app code 299 stays off whatever the draw; an unparsable app
                        // version gives 0 and fails any positive config code.
                        if (randomNo <= gray && appCode >= configCode) {
                            liveOptimizedGray = true;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        liveOptimizedGray = false;
        return false;
    }

    private long getAppVersionCode() {
        long ret = 0;
        try {
            String appCode = AppVersionUtils.getVersionCode(context);
            // Catches Throwable, so a null or non-numeric version string yields 0.
            ret = Long.parseLong(appCode);
        } catch (Throwable thr) {
        }
        return ret;
    }

    /**
     * Whether the new convert feature is in grayscale
     */
    public boolean isConvertNewFeatureInGray() {
        try {
            if (null != convertNewFeatureGray) {
                Log.d(TAG, "isConvertNewFeatureInGray = " + convertNewFeatureGray);
                return convertNewFeatureGray.booleanValue();
            }

            // The per-client disable flag that init writes after an unfinished convert is checked
            // before the remote config and overrides it.
            String guid = ClientIdUtil.getClientId(context);
            String disableKey = PetMediaConfig.DISABLE_CONVERT_KEY + guid;
            String disableFlag = KeyValueStore.INSTANCE.get(disableKey, "false");
            if (disableFlag.equals("true")) {
                convertNewFeatureGray = false;
                Log.d(TAG, "isConvertNewFeatureInGray auto close by safe");
                return convertNewFeatureGray;
            }

            if (null == safeConfig) {
            } else {
                PetMediaSafeRules rules = safeConfig.getConvert();
                if (rules != null) {
                    if (rules.getEnable() != 1) {
                    } else {
                        int gray = rules.getFeatGray();
                        Random r = new Random();
                        int randomNo = r.nextInt(100);
                        Log.d(TAG, "isConvertNewFeatureInGray = " + gray + ", random = " + randomNo);
                        // Here the default is reversed: only a draw above gray turns the feature
                        // off; missing config, rules whose enable is not 1, or an exception fall
                        // through to true.
                        if (randomNo <= gray) {
                        } else {             //不灰度
                            convertNewFeatureGray = false;
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //异常，没取到，走灰度
        convertNewFeatureGray = true;
        return true;
    }

    /**
     * Whether the second convert feature is in grayscale
     */
    public boolean isConvertNewFeatureInGray1() {
        try {
            if (null != convertNewFeatureGray1) {
                Log.d(TAG, "isConvertNewFeatureInGray1 = " + convertNewFeatureGray1);
                return convertNewFeatureGray1.booleanValue();
            }

            // Same scheme as isConvertNewFeatureInGray but using featGray1, with no per-client
            // disable flag and its own cache field.
            if (null == safeConfig) {
            } else {
                PetMediaSafeRules rules = safeConfig.getConvert();
                if (rules != null) {
                    if (rules.getEnable() != 1) {
                    } else {
                        int gray = rules.getFeatGray1();
                        Random r = new Random();
                        int randomNo = r.nextInt(100);
                        Log.d(TAG, "isConvertNewFeatureInGray1 = " + gray + ", random = " + randomNo);
                        if (randomNo <= gray) {
                        } else {             //不灰度
                            convertNewFeatureGray1 = false;
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //异常，没取到，走灰度
        convertNewFeatureGray1 = true;
        return true;
    }

    /**
     * Get the live predetect setting
     */
    public String getLivePredetect() {
        try {
            // Null unless live rules exist with enable exactly 1; in that case predetect is
            // returned as configured.
            if (null == safeConfig) {
                return null;
            }

            PetMediaSafeRules recordRules = safeConfig.getLive();
            if (recordRules != null) {
                if (recordRules.getEnable() != 1) {
                    return null;
                }
                return recordRules.getPredetect();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Get the log level of the transfer
     */
    public int getConvertLogLevel() {
        try {
            // 0 whenever the config or the convert rules are missing, or enable is not exactly 1.
            if (null == safeConfig) {
                return 0;
            }

            PetMediaSafeRules recordRules = safeConfig.getConvert();
            if (recordRules != null) {
                if (recordRules.getEnable() != 1) {
                    return 0;
                }
                return recordRules.getLogLevel();
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Whether conversion is enabled
     */
    public boolean isConvertEnabled() {
        try {
            // Only an explicit enable 0 turns conversion off; any other value keeps it on, whereas
            // the other convert getters require exactly 1.
            if (null == safeConfig) {
                return true;
            }

            PetMediaSafeRules recordRules = safeConfig.getConvert();
            if (recordRules != null) {
                if (recordRules.getEnable() == 0) {
                    return false;
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Get codec, hard encode or soft encode
     */
    public String getConvertCodecName() {
        try {
            // Falls back to an empty string whenever the config or the convert rules are missing,
            // or enable is not exactly 1.
            if (null == safeConfig) {
                return "";
            }

            PetMediaSafeRules recordRules = safeConfig.getConvert();
            if (recordRules != null) {
                if (recordRules.getEnable() != 1) {
                    return "";
                }
                return recordRules.getCodecName();
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Store the address of the conversion cache. The cached information is uploaded at the next init
     * @param cacheKey The address of the cache
     */
    public void saveConvertCacheKey(String cacheKey) {
        // If this key is still stored at the next init, that init turns conversion off for this
        // client and uploads and deletes the file at the stored path.
        KeyValueStore.INSTANCE.put(PetMediaConfig.CONVERT_CACHE_KEY, cacheKey);
    }

    /**
     * Clear the stored address of the conversion cache
     */
    public void clearConvertCacheKey() {
        // Also called by init right after it consumes a leftover key.
        KeyValueStore.INSTANCE.remove(PetMediaConfig.CONVERT_CACHE_KEY);
    }
}
