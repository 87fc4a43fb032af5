/*
 * Holds the settings for one scan request and is built through the nested Builder. ScanLauncher
 * takes the types and request code from it for a ScanTask and passes the whole object on to that
 * task. The private constructor copies each Builder field value once, so later Builder calls do
 * not change a built config, though the types array is shared by reference. The setters here still
 * change a built config. tag, config and showPage have getters but no setters, so only the Builder
 * sets them.
 */
package com.cytavel.platform.scan.kernal;

import com.cytavel.platform.scan.kernal.result.ScanResultService;

/**
 * 扫码配置
 */
public class ScanConfig {
    /**
     * 业务类型
     */
    String[] types;
    /**
     * 请求码
     */
    int requestCode;
    /**
     * 业务平台
     */
    String platformName = "platform";
    /**
     * 扫码页面标题
     */
    String title;
    /**
     * 扫码页面副标题
     */
    String subtitle;
    /**
     * 扫码页面描述
     */
    String description;
    /**
     * 是否需要即时结果
     */
    boolean instantResult;
    /**
     * 扩展数据
     */
    String extraData;
    /**
     * 结果处理回调
     */
    ScanResultService resultService;
    /**
     * 当前任务tag
     */
    String tag;

    /**
     * Fully qualified because it is a different class with the same simple name, from the topright
     * package; null unless Builder.config was called.
     */
    com.cytavel.platform.scan.kernal.topright.ScanConfig config;

    /**
     * Has no initializer here; its value always comes from the Builder, where it defaults to true.
     */
    boolean showPage;

    /**
     * Also defaults to true through the Builder, but unlike showPage it can be changed later
     * through setPlaySound.
     */
    boolean playSound;

    /**
     * Private, so a ScanConfig can only come from Builder.build(). The class-level platformName
     * default is overwritten here by the Builder's value, which is the same "platform" unless
     * platformName() was called.
     */
    private ScanConfig(Builder builder) {
        this.types = builder.types;
        this.requestCode = builder.requestCode;
        this.platformName = builder.platformName;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.instantResult = builder.instantResult;
        this.extraData = builder.extraData;
        this.resultService = builder.resultService;
        this.tag = builder.tag;
        this.config = builder.config;
        this.showPage = builder.showPage;
        this.playSound = builder.playSound;
    }

    public String[] getTypes() {
        return types;
    }

    /**
     * ScanLauncher reads the types and request code when a launch method is called, so set them
     * before passing the config in.
     */
    public void setTypes(String[] types) {
        this.types = types;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isInstantResult() {
        return instantResult;
    }

    public void setInstantResult(boolean instantResult) {
        this.instantResult = instantResult;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public ScanResultService getResultService() {
        return resultService;
    }

    public void setResultService(ScanResultService resultService) {
        this.resultService = resultService;
    }

    /**
     * Non-null for a built config unless Builder.tag(null) was called, because the Builder starts
     * it as an empty string.
     */
    public String getTag() {
        return tag;
    }

    public com.cytavel.platform.scan.kernal.topright.ScanConfig getConfig() {
        return config;
    }


    public boolean isShowPage() {
        return showPage;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    /**
     * 构造器模式 Builder
     */
    public static class Builder {

        /**
         * 业务类型
         */
        String[] types;
        /**
         * 请求码
         */
        int requestCode;
        /**
         * 业务平台
         */
        String platformName = "platform";
        /**
         * 扫码页面标题
         */
        String title;
        /**
         * 扫码页面副标题
         */
        String subtitle;
        /**
         * 扫码页面描述
         */
        String description;
        /**
         * 是否需要即时结果
         */
        boolean instantResult;
        /**
         * 扩展数据
         */
        String extraData;
        /**
         * 结果处理回调
         */
        ScanResultService resultService;
        /**
         * 当前任务tag
         */
        String tag = "";

        /**
         * Left null when config() is not called.
         */
        com.cytavel.platform.scan.kernal.topright.ScanConfig config;

        boolean showPage = true;

        boolean playSound = true;

        public String[] getTypes() {
            return types;
        }

        public Builder types(String[] types) {
            this.types = types;
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }

        /**
         * An unset request code stays 0 here, whereas ScanLauncher overloads that take no request
         * code pass -1.
         */
        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public String getPlatformName() {
            return platformName;
        }

        public Builder platformName(String platformName) {
            this.platformName = platformName;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public boolean isInstantResult() {
            return instantResult;
        }

        public Builder instantResult(boolean instantResult) {
            this.instantResult = instantResult;
            return this;
        }

        public String getExtraData() {
            return extraData;
        }

        public Builder extraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public ScanResultService getResultService() {
            return resultService;
        }

        public Builder resultService(ScanResultService resultService) {
            this.resultService = resultService;
            return this;
        }

        /**
         * Takes the topright ScanConfig type, not this class.
         */
        public Builder config(com.cytavel.platform.scan.kernal.topright.ScanConfig config) {
            this.config = config;
            return this;
        }

        public Builder showPage(boolean showPage) {
            this.showPage = showPage;
            return this;
        }

        public boolean isPlaySound() {
            return playSound;
        }

        public Builder playSound(boolean playSound) {
            this.playSound = playSound;
            return this;
        }

        /**
         * Each call makes a new ScanConfig from the current Builder values, so one Builder can
         * produce several configs that share the same types array.
         */
        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}
