/*
 * Decides which live player family to use and which mode string to report, using remote config, a
 * user whitelist, a device flag, a safe-mode preference and a marker file in the cache directory.
 * PetMediaLivePlayerFactory reads isHevcSupported: true leads to the Tencent player, false to a
 * hello player. All callers share two static caches: hevcSupported stays false once it is set
 * false, and liveModeCache keeps its first non-empty value for the life of the process.
 * createHevcSupportMarker writes the file that the marker check in isHevcSupported later turns
 * into false.
 */
package com.hello.pet.media.live;

import android.text.TextUtils;
import android.util.Log;

import com.hello.pet.media.PetMediaManager;
import com.hello.pet.media.live.util.PetLiveConverter;
import com.hello.pet.support.config.AppConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.publicbundle.storage.SharedPrefs;

import java.io.File;
import java.util.regex.Pattern;

public class PetLivePlayerConfig {
    public static final String MODE_HELLO = "hello";
    public static final String MODE_NEW = "new";
    public static final String MODE_OLD = "old";
    public static final String MODE_COMPATIBLE = "compatible";

    private static Boolean hevcSupported;
    private static String liveModeCache = "";

    /**
     * The first check that decides wins. A device flag, safe mode or hello being disabled gives
     * true, and a whitelisted user gives false; only after that come the cache and the marker
     * file. So a whitelisted user on a device flagged disabled still gets true.
     */
    public static boolean isHevcSupported() {
        if (PetMediaManager.INSTANCE.isLiveDisabledForDevice()) {
            return true;
        }
        if (isHelloSafeModeClosed()) {
            Log.d("live", "hello media live in safe mode, auto close");
            return true;
        }
        if (!isHelloEnabled()) {
            return true;
        }
        if (isInLivePlayerWhiteList()) {
            return false;
        }
        // A cached true is not reused: control falls through and the file is checked again, so a
        // marker created during the session takes effect on the next call.
        if (hevcSupported != null) {
            if (!hevcSupported) {
                return false;
            }
        }

        try {
            hevcSupported = true;
            // an existing marker file turns hevc support off
            if (AppConfig.appContext != null) {
                File file = new File(AppConfig.appContext.getCacheDir() , "pet-hevc-support-make");
                if (file.exists()) {
                    hevcSupported = false;
                }
            }
        } catch (Exception e) {
        }
        Log.d("mediatype", "device suppurt hecv hard decoed = " + hevcSupported +", app context = " + AppConfig.appContext);
        return hevcSupported;

    }

    /**
     * Has no effect without an app context, and creation errors are swallowed, so callers cannot
     * tell whether the file now exists.
     */
    public static void createHevcSupportMarker() {
        // create the marker file that turns hevc support off
        if (AppConfig.appContext != null) {
            try {
                File file = new File(AppConfig.appContext.getCacheDir(), "pet-hevc-support-make");
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Whitelisted users get MODE_HELLO, and others get the "pet_live_player_mode" config value,
     * defaulting to MODE_OLD. An empty config value is not cached, so the lookup repeats on the
     * next call.
     */
    public static String getLivePlayerMode() {
        if (TextUtils.isEmpty(liveModeCache)) {
            ModuleConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleConfig("live");
            if (isInLivePlayerWhiteList()) {
                liveModeCache = MODE_HELLO;
            } else {
                liveModeCache = configAccessor.getString("pet_live_player_mode", MODE_OLD);
            }
        }

        Log.d("live", "getLiveModeConfig = " + liveModeCache);
        return liveModeCache;
    }


    private static Boolean isHelloEnabled() {
        ModuleConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleConfig("live");
        Boolean enabled = configAccessor.getValue("pet_live_player_hello_enable",true);
        Log.d("live", "pet_live_player_hello_enable = " + enabled);
        return enabled;
    }

    /**
     * Matching looks for the user id as a whole entry in the raw config string. An empty user id returns false
     * at once and skips the PetMediaManager fallback. An exception only skips the config check.
     */
    private static boolean isInLivePlayerWhiteList() {
        ModuleConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleConfig("live");
        boolean inList = false;
        try {
            if (PetMediaManager.INSTANCE.isInLivePlayerWhiteList()) {
                Log.d("live", "isInLivePlayerWhiteList isEnableHelloPlayerByDoraemonKit  = true");
                return true;
            }

            String myUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
            if (TextUtils.isEmpty(myUserId)){
                return false;
            }
            String whiteList = configAccessor.getString("pet_live_player_whitelist", "");
            // Pattern.quote makes the id match literally, and the lookarounds reject a
            // neighbouring letter, digit, underscore or hyphen: in "12,345-6" the id 12 matches,
            // but 345 and 6 do not.
            inList = Pattern.compile("(?<![\\w-])" + Pattern.quote(myUserId) + "(?![\\w-])").matcher(whiteList).find();
        } catch (Exception e) {

        }

        // Reached when the config had no match or the lookup threw, so PetMediaManager's list
        // becomes the second source.
        if (!inList){
            inList = PetMediaManager.INSTANCE.isLiveWhiteListed();
        }

        Log.d("live", "isInLivePlayerWhiteList = " + inList);
        return inList;
    }


    /**
     * Reads the flag under PetLiveConverter's preference name and key; without an app context it
     * reports false.
     */
    private static boolean isHelloSafeModeClosed() {
        if (AppConfig.appContext != null) {
            return SharedPrefs.getInstance(AppConfig.appContext ,PetLiveConverter.SHARE_INFO_SP_NAME).getBoolean(
                    PetLiveConverter.SAFE_CLOSE_KEY, false);
        }
        return false;
    }
}
