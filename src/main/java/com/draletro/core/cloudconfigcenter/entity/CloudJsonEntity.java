/*
 * Plain data holder that Gson fills by field name, which is why fields such as key_name and
 * log_url keep the JSON key spelling. Keys absent from the document leave fields null, 0 or false.
 * findAddress and getAccessSecret read the SDK accessKey from DataCenter on every call, so the
 * chosen address entry follows that key and is never cached.
 */
package com.draletro.core.cloudconfigcenter.entity;

import com.draletro.core.datacenter.DataCenter;

import java.util.List;

/**
 * The client configuration document (Gson bean): ret, body and key_name, in the shape of the
 * server reply and the built-in default of CloudConfigManager.
 */
public class CloudJsonEntity {
    /**
     * Null when the document has no ret object.
     */
    private RetBean ret;
    private BodyBean body;
    private String key_name;

    public RetBean getRet() {
        return ret;
    }

    public BodyBean getBody() {
        return body;
    }

    public String getKey_name() {
        return key_name;
    }

    /** The address entry of the SDK's accessKey, or null. */
    public BodyBean.AddressBean findAddress() {
        String accessKey = DataCenter.getInstance().getConfig().accessKey;
        // With no key, body or address list there is nothing to match, so null comes back.
        if (body == null || body.address == null || accessKey == null) {
            return null;
        }
        // Returns the first entry whose accessKey equals the SDK's key. Later duplicates of the
        // same key are never reached, and entries with a null accessKey never match.
        for (BodyBean.AddressBean bean : body.address) {
            if (accessKey.equals(bean.accessKey)) {
                return bean;
            }
        }
        return null;
    }

    /** Secret of the SDK's address entry, used to sign requests; "" when there is none. */
    public String getAccessSecret() {
        BodyBean.AddressBean bean = findAddress();
        return bean == null || bean.accessSecret == null ? "" : bean.accessSecret;
    }

    /**
     * Status part of the reply: code is 0 and msg is null when the reply leaves them out, and info
     * is filled but has no getter.
     */
    public static class RetBean {
        private int code;
        private String msg;
        private String info;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class BodyBean {
        /**
         * One entry per accessKey; findAddress picks the SDK's own.
         */
        private List<AddressBean> address;
        private List<String> decoderBlockList;
        private int exchangeResourceTime;
        private boolean logOpen;
        private int maxDecodeBlockTime;
        private List<QosReportConfigBean> qosReportConfig;
        private List<String> compatibaleKeyboardCmd;

        public List<AddressBean> getAddress() {
            return address;
        }

        /** Wait for the first frame after the launch connection, seconds (0: default). */
        public int getExchangeResourceTime() {
            return exchangeResourceTime;
        }

        public List<QosReportConfigBean> getQosReportConfig() {
            return qosReportConfig;
        }

        /**
         * Server addresses and signing settings for one accessKey; CloudConfigManager2 copies
         * water_url, log_url, union_url, isAuth and authVer into PlayConfig.
         */
        public static class AddressBean {
            private String accessKey;
            private String accessSecret;
            private String appId;
            private String bizId;
            private boolean isUnion;
            private String log_url;
            private String union_url;
            private String water_url;
            private String authUrl;
            /**
             * Gson matches the JSON key isAuth to this field name; it is false when absent, and
             * authVer then defaults to 0.
             */
            private boolean isAuth;
            private int authVer;
            private boolean needSdkRotate;

            public String getAccessKey() {
                return accessKey;
            }

            public String getAccessSecret() {
                return accessSecret;
            }

            public String getAppId() {
                return appId;
            }

            public String getBizId() {
                return bizId;
            }

            public String getLog_url() {
                return log_url;
            }

            public String getUnion_url() {
                return union_url;
            }

            public String getWater_url() {
                return water_url;
            }

            public String getAuthUrl() {
                return authUrl;
            }

            public boolean isAuth() {
                return isAuth;
            }

            public int getAuthVer() {
                return authVer;
            }
        }

        /**
         * Quality report settings per accessKey. Most fields are public and read directly; only
         * accessKey and lagLevel go through getters.
         */
        public static class QosReportConfigBean {
            private String accessKey;
            public boolean periodReportEnable;
            public boolean detailReportEnable;
            public List<Integer> uuidLists;
            private List<Integer> lagLevel;
            public int uuidStart;
            public int uuidEnd;
            public int rttMaxPercent;
            public int period;
            public String detailReportUrl;
            public String periodReportUrl;

            public String getAccessKey() {
                return accessKey;
            }

            public List<Integer> getLagLevel() {
                return lagLevel;
            }
        }
    }
}
