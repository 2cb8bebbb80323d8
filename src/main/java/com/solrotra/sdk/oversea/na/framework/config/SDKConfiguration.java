/*
 * Holds one SDK setup made of ids, keys, version, style and behavior flags, created only through
 * the nested Builder. The builder starts each of its fields from an SDKConstants default or a
 * literal true/false. Chained setters overwrite those values, and builder() copies the current
 * ones into a new object through the private constructor. The built object's fields stay public
 * and mutable. The builder never sets initData or accountInfo, so they stay null until other code
 * assigns them.
 */
package com.solrotra.sdk.oversea.na.framework.config;

import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public class SDKConfiguration {
    public String appKey;
    public String appId;
    public String cchId;
    public String mdId;
    public String sdkVersion;
    public String appFlyerKey;
    public String sdkStyle;

    public InitData initData = null;
    public AccountInfo accountInfo = null;
    /**
     * The private constructor, the only one, always overwrites these initializers with the
     * builder's values, so defaults must be changed in Builder instead.
     */
    public boolean autoShowFlowBall = true;
    public boolean isHKStype = false;
    public boolean autoLogin = false;
    public boolean autoShowLoginAgreement=false;

    private SDKConfiguration(Builder builder) {
        this.appKey = builder.appKey;
        this.appId = builder.appId;
        this.cchId =builder.cchId;
        this.mdId =builder.mdId;
        this.sdkVersion =builder.sdkVersion;
        this.appFlyerKey=builder.apflyerKey;
        this.sdkStyle = builder.sdkStyle;
        this.isHKStype = builder.isHKStype;
        this.autoShowFlowBall = builder.autoShowFlowBall;
        this.autoLogin = builder.autoLogin;
        this.autoShowLoginAgreement=builder.autoShowLoginAgreement;
    }

    public static class Builder {
        private String appKey = SDKConstants.SDK_APP_KEY_DEFAULT_VALUE;
        private String appId = SDKConstants.SDK_APP_ID_DEFAULT_VALUE;
        private String cchId = SDKConstants.SDK_APP_CCH_ID_DEFAULT_VALUE;
        private String mdId = SDKConstants.SDK_APP_MD_ID_DEFAULT_VALUE;
        private String sdkVersion = SDKConstants.SDK_VERSION_DEFAULT_VALUE;
        private String apflyerKey = SDKConstants.SDK_APP_FLYER_KEY_DEFAULT_VALUE;
        private boolean autoShowFlowBall = true;
        private String sdkStyle = SDKConstants.SDK_APP_FLOWAT_STYLE;
        private boolean isHKStype = false;
        private boolean autoLogin = false;
        private boolean autoShowLoginAgreement=false;

        public Builder() {
        }

        /**
         * Like every setter here, this stores its argument unchecked, null included, and returns
         * this so calls can be chained before builder().
         */
        public Builder appKeyOption(String option) {
            this.appKey = option;
            return this;
        }

        public Builder appIdOption(String option) {
            this.appId = option;
            return this;
        }

        public Builder cchIdOption(String option) {
            this.cchId = option;
            return this;
        }

        public Builder mdIdOption(String option) {
            this.mdId = option;
            return this;
        }

        public Builder sdkVersionOption(String option) {
            this.sdkVersion = option;
            return  this;
        }

        public Builder sdkAppflyerKey(String key) {
            this.apflyerKey = key;
            return this;
        }

        public Builder setAutoShowFlowBall(boolean value) {
            this.autoShowFlowBall = value;
            return this;
        }

        public Builder setSdkStyle(String style) {
            this.sdkStyle = style;
            return this;
        }

        public Builder setIsHKStype(boolean flag) {
            this.isHKStype = flag;
            return this;
        }

        public Builder setAutoLogin(boolean value) {
            this.autoLogin = value;
            return this;
        }

        public Builder setAutoShowLoginAgreement(boolean value){
            this.autoShowLoginAgreement=value;
            return this;
        }

        /**
         * Each call makes a new SDKConfiguration from the builder's current values, so one Builder
         * can produce several configurations; setter calls made afterwards do not change those
         * already built.
         */
        public SDKConfiguration builder() {
            return new SDKConfiguration(this);
        }

    }
}
