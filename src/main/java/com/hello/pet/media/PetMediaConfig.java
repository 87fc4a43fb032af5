/*
 * Holds the media module's settings in one process-wide instance, plus shared constants.
 * getInstance returns the single object created by a lazily loaded holder class, and each setter
 * returns that same object so calls can be chained. The static part supplies millisecond timeouts,
 * a default bitrate, storage key names and a list of device model strings.
 */
package com.hello.pet.media;

import java.util.ArrayList;
import java.util.Arrays;

public class PetMediaConfig {

    /**
     * The constructor is private, so getInstance is the only way to obtain an object.
     */
    private PetMediaConfig() {}

    private int recordDuration = 0;
    private int retryCount = 0;//重试次数
    private IPetInitTask initTask;
    private String name;
    private String label;
    private boolean enabled = false;

    public IPetInitTask getInitTask() {
        return initTask;
    }

    public PetMediaConfig setInitTask(IPetInitTask initTask) {
        this.initTask = initTask;
        return this;
    }

    public String getName() {
        return name;
    }

    public PetMediaConfig setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PetMediaConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public static PetMediaConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public PetMediaConfig setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
        return this;
    }

    public PetMediaConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getLabel() {
        return label;
    }

    public PetMediaConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees INSTANCE is created exactly once, even across threads.
     */
    private static class SingletonHolder {
        private static PetMediaConfig INSTANCE = new PetMediaConfig();
    }

    public static final int TIMEOUT_2S = 2000;
    public static final int TIMEOUT_5S = 5000;
    public static final int TIMEOUT_7S = 7000;
    public static final int TIMEOUT_10S = 10000;
    public static final int DEFAULT_BITRATE = 4145152;

    public static final String MEDIA_NAME = "pet-media";

    /**
     * CONVERT_CACHE_KEY stores the path of a pending convert record; DISABLE_CONVERT_KEY is a
     * prefix that PetMediaManager joins with the client id to form a per-client flag.
     */
    public static final String CONVERT_CACHE_KEY = "lat_convert_cache_key";
    public static final String DISABLE_CONVERT_KEY = "disable_pet_convert";

    public static final ArrayList<String> MODELS = new ArrayList<>(Arrays.asList("V2217A", "V2166BA", "V2162A", "RMO-AN00", "V2219A", "V2203A"));
}
