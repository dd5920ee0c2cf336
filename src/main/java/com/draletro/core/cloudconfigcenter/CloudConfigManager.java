/*
 * Produces the client configuration as a CloudJsonEntity from one of three sources: a freshly
 * downloaded JSON string, a JSON copy cached in a file, or a configuration held as a string
 * constant in the code. A download is kept only when it parses, its ret code is 0, its address
 * list is non-empty and one address entry carries the accessKey held in DataCenter's config. A
 * kept download is serialized again with Gson and written to the cache path. Any rejected download
 * falls through to loadConfig, which uses the cache under the same accessKey test and otherwise
 * parses the built-in text. The outcomes are posted to ReportDispatcher as ReportCode values, and
 * hasMatchingAccessKey is the single gate shared by the download and cache paths.
 */
package com.draletro.core.cloudconfigcenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.play.utils.FileUtils2;

import java.util.List;

/**
 * Holds no parsed result between calls. Every method parses its source again, so two calls return
 * two separate entity objects, and a change to the cache file is picked up by the next call
 * without any reset step.
 */
public class CloudConfigManager {
    /**
     * Used only to let FileUtils2 resolve and test the cache file, in parseAndSaveConfig and
     * loadCacheConfig. The path is looked up again on each use rather than stored here.
     */
    private Context context;

    /**
     * Only stores the context. Nothing is read, parsed or reported until one of the load or parse
     * methods runs, so building a manager has no side effects.
     */
    public CloudConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Last source in the fallback chain. It parses a configuration kept as a string constant, so
     * it needs neither a file nor the network. It returns null only when Gson throws on that text,
     * and it posts a report code on both success and failure. Unlike the cache path, its result is
     * never passed through hasMatchingAccessKey, so callers may get an entity that lacks their
     * accessKey.
     */
    public CloudJsonEntity loadAssetConfig() {
        // Starts as null so that a parse exception leaves it null. That null value then selects
        // the failure report code below and becomes the return value.
        CloudJsonEntity cloudJsonEntity = null;
        // Catches every Exception rather than only Gson's syntax error. A broken constant or a
        // type mismatch against CloudJsonEntity's fields therefore yields null, and the caller
        // sees no exception.
        try {
            // A new default Gson instance is created on each call and none is shared. JSON keys
            // are matched to entity fields by their declared names unless the entity annotates
            // them otherwise.
            Gson gson = new Gson();
            // The text is one JSON object built by concatenation without line breaks, so Gson sees
            // it as a single line and the padding spaces inside the pieces are ignored. The ret
            // block carries code 0 and the body holds the address entries. Each entry pairs an
            // accessKey and accessSecret with appId, bizId, an isUnion flag and several report
            // URLs, and some entries add auth or rotation fields. After them come
            // decoderBlockList, numeric timing values, logOpen, qosReportConfig entries keyed by
            // accessKey, and an empty keyboard command list. Any edit that breaks a quote or comma
            // makes the parse below fail, and this method then returns null.
            String text = "{" +
                    "    \"ret\": {" +
                    "        \"code\": 0," +
                    "        \"msg\": \"success\"," +
                    "        \"info\": \"\"" +
                    "    }," +
                    "    \"body\": {" +
                    "            \"address\": [" +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_01\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_01\"," +
                    "                    \"appId\": \"app_a\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15051/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_02\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_02\"," +
                    "                    \"appId\": \"app_a\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15051/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_03\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_03\"," +
                    "                    \"appId\": \"app_a_paas\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15051/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_04\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_04\"," +
                    "                    \"appId\": \"app_a_paas\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15051/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_05\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_05\"," +
                    "                    \"appId\": \"app_a\"," +
                    "                    \"bizId\": \"lightplay_sdk_tvbox\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15051/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_06\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_06\"," +
                    "                    \"appId\": \"app_a_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15041/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"tunion-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://tpl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_07\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_07\"," +
                    "                    \"appId\": \"app_a_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15041/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"tunion-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://tpl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_08\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_08\"," +
                    "                    \"appId\": \"app_a_paas_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15041/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"tunion-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://tpl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_09\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_09\"," +
                    "                    \"appId\": \"app_a_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15041/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"tunion-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://tpl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_10\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_10\"," +
                    "                    \"appId\": \"app_a_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_tvbox\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-zj.svc-a.example:15041/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"tunion-access-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://tpl-report-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_11\"," +
                    "                    \"accessSecret\": \"ACCESS_KEY_11\"," +
                    "                    \"appId\": \"app_b\"," +
                    "                    \"bizId\": \"lightplay_sdk\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-b.example/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"10.86.0.105:18108\"," +
                    "                    \"water_url\": \"http://10.86.0.105:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_12\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_12\"," +
                    "                    \"appId\": \"app_a\"," +
                    "                    \"bizId\": \"lightplay_sdk_sc_iptv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-sciptv-zj.svc-a.example:18128/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"sciptv-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-sciptv-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_13\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_13\"," +
                    "                    \"appId\": \"app_c\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-c.example/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access.svc-c.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-c.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_14\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_14\"," +
                    "                    \"appId\": \"app_c\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-b.example/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"union-access.svc-c.example:18108\"," +
                    "                    \"water_url\": \"http://10.86.0.105:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_15\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_15\"," +
                    "                    \"appId\": \"app_c_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-c.example/v1/logger?name=hb-mg\"," +
                    "                    \"union_url\": \"203.0.113.1:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.1:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_16\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_16\"," +
                    "                    \"appId\": \"app_c_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-c.example/v1/logger?name=hb-mg\"," +
                    "                    \"union_url\": \"203.0.113.1:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.1:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_17\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_17\"," +
                    "                    \"appId\": \"app_c\"," +
                    "                    \"bizId\": \"lightplay_sdk_sc_iptv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.2:18128/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.2:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.2:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_18\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_18\"," +
                    "                    \"appId\": \"app_c\"," +
                    "                    \"bizId\": \"lightplay_sdk_js_iptv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.3:18128/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.3:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.3:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_19\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_19\"," +
                    "                    \"appId\": \"app_c\"," +
                    "                    \"bizId\": \"lightplay_sdk_gd_iptv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.4:18128/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.4:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.4:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_20\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_20\"," +
                    "                    \"appId\": \"app_d\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\"," +
                    "                    \"isUnion\": false," +
                    "                    \"log_url\": \"http://203.0.113.5:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.6:18084\"," +
                    "                    \"water_url\": \"\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_21\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_21\"," +
                    "                    \"appId\": \"app_d\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\"," +
                    "                    \"isUnion\": false," +
                    "                    \"log_url\": \"http://10.254.254.10:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"10.254.254.10:18084\"," +
                    "                    \"water_url\": \"\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_22\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_22\"," +
                    "                    \"appId\": \"app_e\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": false," +
                    "                    \"log_url\": \"http://report.svc-b.example/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"access.svc-e.example:18084\"," +
                    "                    \"water_url\": \"http://pl-report.svc-e.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_23\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_23\"," +
                    "                    \"appId\": \"app_e\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv\"," +
                    "                    \"isUnion\": false," +
                    "                    \"log_url\": \"http://report.svc-b.example/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"access.svc-e.example:18084\"," +
                    "                    \"water_url\": \"http://pl-report.svc-e.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_24\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_24\"," +
                    "                    \"appId\": \"app_f\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-b.example/v1/logger?name=lpa-sdk-app-f\"," +
                    "                    \"union_url\": \"203.0.113.7:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.7:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_25\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_25\"," +
                    "                    \"appId\": \"app_g\"," +
                    "                    \"authUrl\": \"http://203.0.113.8:18108/v1/api/authenticate\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isAuth\": true," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-b.example/v1/logger?name=lpa-sdk-app-g\"," +
                    "                    \"union_url\": \"203.0.113.8:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.8:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_26\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_26\"," +
                    "                    \"appId\": \"app_h\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.9:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.9:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.9:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_27\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_27\"," +
                    "                    \"appId\": \"app_h\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.9:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.9:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.9:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_28\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_28\"," +
                    "                    \"appId\": \"app_h\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://192.168.34.81:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"192.168.34.81:18108\"," +
                    "                    \"water_url\": \"http://192.168.34.81:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_29\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_29\"," +
                    "                    \"appId\": \"app_i\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.10:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.10:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.10:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_30\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_30\"," +
                    "                    \"appId\": \"app_i\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.10:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.10:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.10:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_31\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_31\"," +
                    "                    \"appId\": \"app_i\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.11:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.11:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.11:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_32\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_32\"," +
                    "                    \"appId\": \"app_j\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.12:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.12:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.12:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_33\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_33\"," +
                    "                    \"appId\": \"app_j\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.12:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.12:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.12:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_34\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_34\"," +
                    "                    \"appId\": \"app_h\"," +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://203.0.113.12:17080/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"203.0.113.12:18108\"," +
                    "                    \"water_url\": \"http://203.0.113.12:17080//v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_35\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_35\"," +
                    "                    \"appId\": \"app_a\"," +
                    "                    \"bizId\": \"lightplay_sdk_gd_iptv\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report-gdiptv-zj.svc-a.example:18128/v1/logger?name=lpa-sdk\"," +
                    "                    \"union_url\": \"gdiptv-zj.svc-a.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report-gdiptv-zj.svc-a.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_36\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_36\"," +
                    "                    \"appId\": \"app_k\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-k\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_37\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_37\"," +
                    "                    \"appId\": \"app_l_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://beta-02-report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"beta-02-union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://beta-02-pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_38\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_38\"," +
                    "                    \"appId\": \"app_l\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-k\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_39\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_39\"," +
                    "                    \"appId\": \"app_m_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-m\"," +
                    "                    \"union_url\": \"beta-03-union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_40\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_40\"," +
                    "                    \"appId\": \"app_n_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-n\"," +
                    "                    \"union_url\": \"beta-03-union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_41\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_41\"," +
                    "                    \"appId\": \"app_n_beta\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-n\"," +
                    "                    \"union_url\": \"203.0.113.13:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_42\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_42\"," +
                    "                    \"appId\": \"app_n\"," +
                    "                    \"bizId\": \"lightplay_sdk_android\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-n\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_43\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_43\"," +
                    "                    \"appId\": \"app_o\"," +
                    "                    \"bizId\": \" lightplay_sdk_android_micro\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-o\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_44\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_44\"," +
                    "                    \"appId\": \"app_l_micro\"," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_45\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_45\"," +
                    "                    \"appId\": \"app_l_ds_micro_beta\"," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"beta-02-union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_46\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_46\"," +
                    "                    \"appId\": \"app_l_ds_micro\"," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_47\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_47\"," +
                    "                    \"appId\": \"app_l_ds\"," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_48\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_48\"," +
                    "                    \"appId\": \"app_l_ds_beta\"," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"beta-02-union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_49\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_49\"," +
                    "                    \"appId\": \"app_l_cpgame\"," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"authVer\": 3," +
                    "                    \"needSdkRotate\": true," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_50\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_50\"," +
                    "                    \"appId\": \"app_p\"," +
                    "                    \"authVer\": 3," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }," +
                    "                {" +
                    "                    \"accessKey\": \"ACCESS_KEY_51\"," +
                    "                    \"accessSecret\": \"ACCESS_SECRET_51\"," +
                    "                    \"appId\": \"app_q\"," +
                    "                    \"authVer\": 3," +
                    "                    \"bizId\": \"biz-basic\"," +
                    "                    \"isUnion\": true," +
                    "                    \"log_url\": \"http://report.svc-y.example:38099/v1/logger?name=lpa-sdk-app-l\"," +
                    "                    \"union_url\": \"union-access.svc-y.example:18108\"," +
                    "                    \"water_url\": \"http://pl-report.svc-y.example:18094/v1/client/report\"" +
                    "                }" +
                    "            ]," +
                    "            \"decoderBlockList\": [" +
                    "                \"Skyworth-8H20_G2A-bigfish-hi3751\"," +
                    "                \"HiDPT-Konka Android TV 551-bigfish-hi3751\"," +
                    "                \"Skyworth-8H18Z_E388A-bigfish-hi3751\"," +
                    "                \"Skyworth-8H52 G3-bigfish-hi3751\"," +
                    "                \"Skyworth-8H20_F5-bigfish-hi3751\"," +
                    "                \"Skyworth-8H48_G20-bigfish-hi3751\"," +
                    "                \"Skyworth-8H53_F6A-bigfish-hi3751\"," +
                    "                \"Skyworth-8H29_G320-bigfish-hi3751\"," +
                    "                \"Skyworth-8H46_V20-bigfish-hi3751\"," +
                    "                \"Skyworth-8H29_E33A-bigfish-hi3751\"," +
                    "                \"Skyworth-8H67 V1-bigfish-hi3751\"," +
                    "                \"Skyworth-8H52 G3-bigfish-hi3751\"," +
                    "                \"Skyworth-8H23_M7SH-bigfish-hi3751\"," +
                    "                \"Fiberhome-HG680-KA-Hi3798MV310-bigfish\"," +
                    "                \"Skyworth-n311-n311-amlogic\"," +
                    "                \"Skyworth-8H55 M7S-bigfish-hi3751\"," +
                    "                \"HiSTBAndroidV6-CM201-2-Hi3798MV300-bigfish\"," +
                    "                \"Mstar-TT358K512-persimmon-mainz\"," +
                    "                \"Fiberhome-HG680-KA-Hi3798MV300-bigfish\"," +
                    "                \"haier-HRA962X2_2G_ALI6G-HRA962X2_2G_ALI6G-amlogic\"," +
                    "                \"SKYWORTH-M301H_CW0_AH-Hi3798MV300-bigfish\"," +
                    "                \"SKYWORTH-M301H_CW9-Hi3798MV300-bigfish\"," +
                    "                \"Hisense-VIDAA_TV-msd938_STB-maserati\"," +
                    "                \"SKYWORTH-8H18Z_E388A-bigfish-hi3751\"," +
                    "                \"BAOFENG_TV-BAOFENG_TV AML_T962-p392_2g_8g-amlogic\"," +
                    "                \"Philips-8H94A_P6132-bigfish-hi3751\"," +
                    "                \"KONKA-Konka Android TV 553-bigfish-hi3751\"," +
                    "                \"Hisense-VIDAA_TV-hisense848-m7221\"" +
                    "            ]," +
                    "            \"exchangeResourceTime\": 10," +
                    "            \"logOpen\": false," +
                    "            \"maxDecodeBlockTime\": 10," +
                    "            \"qosReportConfig\": [{" +
                    "                \"accessKey\": \"ACCESS_KEY_02\"," +
                    "                \"periodReportEnable\": true," +
                    "                \"detailReportEnable\": true," +
                    "                \"uuidLists\": [5, 137, 2152788]," +
                    "                \"lagLevel\": [100, 200, 500]," +
                    "                \"period\": 60," +
                    "                \"detailReportUrl\": \"http://fsd-report-zj.svc-a.example:18096/v1/client/report\"," +
                    "                \"periodReportUrl\": \"http://fsf-report-zj.svc-a.example:18095/v1/client/report\"" +
                    "            }," +
                    "            {" +
                    "                \"accessKey\": \"ACCESS_KEY_01\"," +
                    "                \"periodReportEnable\": true," +
                    "                \"detailReportEnable\": true," +
                    "                \"uuidLists\": [5, 137, 2152788]," +
                    "                \"lagLevel\": [100, 200, 500]," +
                    "                \"period\": 60," +
                    "                \"detailReportUrl\": \"http://fsd-report-zj.svc-a.example:18096/v1/client/report\"," +
                    "                \"periodReportUrl\": \"http://fsf-report-zj.svc-a.example:18095/v1/client/report\"" +
                    "                }]," +
                    "            \"compatibaleKeyboardCmd\": []" +
                    "        }," +
                    "        \"key_name\": \"客户端配置中心\"" +
                    "}";
                // The anonymous TypeToken subclass captures CloudJsonEntity as the target type.
                // Because the type is not generic, this has the same effect as passing the class
                // directly. JSON keys the entity does not declare are skipped, and declared fields
                // missing from the JSON keep their Java defaults.
                cloudJsonEntity = gson.fromJson(text, new TypeToken<CloudJsonEntity>() {
                }.getType());

        } catch (Exception e) {
            // Logs the message together with the full stack text and does not rethrow. Control
            // continues to the report call, which then posts the failure code.
            VIULogger.water(9, "CloudConfigManager", "loadAsset config parse error: " + e.getMessage() + "\n" + VIULogger.toPrintText(e));
        }

        // Success here means only that Gson returned an object. The ret code, the address list and
        // the accessKey are not inspected. For example, text that parsed to an entity with an
        // empty body would still be reported as a local success.
        ReportDispatcher.getInstance().postReportCode(cloudJsonEntity != null ?
                ReportCode.CODE_CONFIG_LOCAL_FILE_SUCCESS : ReportCode.CODE_CONFIG_LOCAL_FILE_FAILED);
        // May be null. loadConfig returns this value unchanged, and parseAndSaveConfig returns
        // whatever loadConfig yields. A null therefore reaches callers only when both the cache
        // and the built-in text are unusable.
        return cloudJsonEntity;

    }

    /**
     * Entry point for downloaded configuration text. Its order is: parse, check ret, check body
     * and accessKey, then serialize, report, write and return. Every rejection returns
     * loadConfig(), so a bad download never overwrites the cache and the caller receives the
     * cached or built-in config instead. Example: a reply with ret code 0, two address entries and
     * one entry whose accessKey equals DataCenter's key is written and returned. The same reply
     * with ret code 1 is discarded, and the result comes from the cache or the built-in text.
     */
    public CloudJsonEntity parseAndSaveConfig(String result) {
        // Stays null when parsing throws. Gson also returns null when given null text. Both cases
        // are caught by the first condition of the ret check below.
        CloudJsonEntity entity = null;
        try {
            // Only the parsed entity is kept from here on. What is later cached is Gson's
            // re-serialization of this object, not the raw reply, so any keys in the reply that
            // CloudJsonEntity does not declare never reach the cache file.
            entity = new Gson().fromJson(result, new TypeToken<CloudJsonEntity>() {
            }.getType());
        } catch (Exception e) {
            // A parse failure is only logged here and not reported. The null entity then takes the
            // ret-check branch, which falls back to loadConfig.
            VIULogger.water(9, "CloudConfigManager", "entity inflect exception");
            // Prints the stack trace to standard error in addition to the log line above.
            // Execution continues with entity still null.
            e.printStackTrace();
        }

        // Three ways to reject: no entity, no ret object, or a non-zero ret code. The || order
        // matters, because getRet() is only called on a non-null entity and getCode() only on a
        // non-null ret. Reordering these checks would throw a NullPointerException instead of
        // falling back. Example: {"ret":{"code":5}} parses fine but is rejected because 5 != 0.
        if (entity == null || entity.getRet() == null || entity.getRet().getCode() != 0) {
            VIULogger.water(3, "CloudConfigManager", "loadSuccess: ");
            // The downloaded text is dropped and nothing is written, so the existing cache file
            // stays as it was. The priority of cache over built-in text is decided inside
            // loadConfig.
            return loadConfig();
        } else {
            // Second gate, reached only when ret code is 0. The body and address list must be
            // present and non-empty, and hasMatchingAccessKey must find DataCenter's accessKey
            // among the address entries. Short-circuit order keeps getAddress() from being called
            // on a null body. Example: code 0 with "address": [] fails the size check and goes to
            // the params-error branch. Because the key test reads DataCenter, its config must be
            // set before a download arrives. With a null accessKey, every download is rejected.
            if (entity.getBody() != null && entity.getBody() != null && entity.getBody().getAddress() != null
                    && entity.getBody().getAddress().size() != 0 && hasMatchingAccessKey(entity)) {
                // Serialization, the report, the path lookup and the write are guarded together.
                // An exception from any of them leads to the fallback after the catch.
                try {
                    // Produces the cache contents from the entity's fields, so the file holds
                    // exactly what loadCacheConfig will later parse back into the same type.
                    String json = new Gson().toJson(entity);
                    // Posted before the write is attempted, so this code marks an accepted
                    // download whatever happens to the file. If the write then throws, the success
                    // code has already been sent, even though the method ends up returning the
                    // fallback.
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_CONFIG_NEW_FILE_SUCCESS);
                    // This is the same path that loadCacheConfig checks and reads, which is how an
                    // accepted download becomes the source for later loadConfig calls.
                    String url = FileUtils2.getConfigFilePath(context);
                    // The boolean result only decides the log message below. A write that returns
                    // false still lets the accepted entity be returned, and the older cache file,
                    // if any, stays in place for the next loadConfig.
                    boolean isSuccess = FileUtils2.writeFile(json, url, false);
                    VIULogger.water(9, "CloudConfigManager", isSuccess ? "write config file success" : "write config file failed");
                    // Returns the in-memory entity that passed validation, not a copy read back
                    // from disk. The caller gets the download even if the file write reported
                    // failure.
                    return entity;
                } catch (Exception e) {
                    // Only an exception lands here. Its message is logged and execution continues
                    // to the fallback return below.
                    VIULogger.water(9, "CloudConfigManager", "write failed:" + e.getMessage());
                }
                // Even though the entity was valid, an exception during saving makes the caller
                // receive the cache or built-in config instead of the download.
                return loadConfig();
            } else {
                // Entity is known to be non-null here, because the null case took the earlier
                // branch, so calling toString is reached only with an object. The logged text is
                // whatever CloudJsonEntity's toString produces.
                VIULogger.water(9, "CloudConfigManager", "params error" + entity.toString());
                // A reply with ret code 0 but no body, an empty address list or no matching
                // accessKey is treated like a failed download. It is not written, and loadConfig
                // supplies the result.
                return loadConfig();
            }
        }
    }


    /**
     * 配置中是否包含当前 SDK 使用的 accessKey
     */
    public boolean hasMatchingAccessKey(CloudJsonEntity entity) {

        // A null entity or null body returns false directly, without the not-found log line below.
        if (entity != null && entity.getBody() != null && entity.getBody() != null) {
            // The address list is read once and then indexed in the loop. Its contents are not
            // changed here.
            List<CloudJsonEntity.BodyBean.AddressBean> addressBeanList = entity.getBody().getAddress();
            // A null or empty list also returns false without logging, so the not-found message
            // appears only after a real search.
            if (addressBeanList != null && addressBeanList.size() != 0) {
                // Linear scan that stops at the first match, so duplicate keys in the list make no
                // difference to the result.
                for (int i = 0; i < addressBeanList.size(); i++) {
                    // The comparison is made from the configured key, so an address entry whose
                    // accessKey is null simply does not match rather than throwing. A null
                    // configured key fails the first check on every pass, which makes the whole
                    // search return false. Matching is exact and case-sensitive, with no trimming.
                    // Example: configured "KEY_B" against entries ["KEY_A", "KEY_B"] fails at
                    // index 0 and matches at index 1, returning true.
                    if (DataCenter.getInstance().getConfig().accessKey != null && DataCenter.getInstance().getConfig().accessKey.equals(addressBeanList.get(i).getAccessKey())) {
                        // Logs which configured key was found before returning. This line is
                        // reached at most once per call, because the return follows immediately.
                        VIULogger.water(9, "CloudConfigManager", "find entity accessKey:" + DataCenter.getInstance().getConfig().accessKey);
                        // Returning at the first hit means later entries are never examined.
                        return true;
                    }
                }
                // Reached only when the list had at least one entry and none matched, including
                // the case of a null configured key. After logging, control drops to the false
                // return.
                VIULogger.water(6, "CloudConfigManager", "could not find entity accessKey,loadLocal");
            }
        }
        // False covers every case that did not return true: a null entity, a null body, a null or
        // empty address list, or no entry with the configured key.
        return false;
    }


    /**
     * Returns the cached entity, or null when there is no file or its contents do not parse. It
     * checks neither the ret code nor the accessKey, so callers such as loadConfig must apply
     * hasMatchingAccessKey themselves.
     */
    public CloudJsonEntity loadCacheConfig() {
        // The existence test comes first so that readFile is never asked for a file that is
        // absent. In that case the method returns null at the end without logging.
        if (FileUtils2.configFileExists(context)) {
            // Stays null if parsing throws. A file that exists but is corrupt therefore produces
            // the same null result as a missing file.
            CloudJsonEntity cloudJsonEntity = null;
            // Reads the whole file as one string from the path that parseAndSaveConfig writes to.
            // Whatever readFile returns on a read error is passed straight to Gson.
            String cacheStr = FileUtils2.readFile(FileUtils2.getConfigFilePath(context));
            try {
                // Parsed the same way as the other sources. If cacheStr is null, Gson returns null
                // without throwing, and the method returns null.
                cloudJsonEntity = new Gson().fromJson(cacheStr, new TypeToken<CloudJsonEntity>() {
                }.getType());
            } catch (Exception e) {
                // The parse error and stack text are logged, and the method continues to return
                // null. No report code is posted for a bad cache, so the only report on that path
                // comes from loadAssetConfig.
                VIULogger.water(9, "CloudConfigManager", "loadCache config parse error: " + e.getMessage() + "\n" + VIULogger.toPrintText(e));
            }
            // Null here means the file was present but unreadable as a CloudJsonEntity. loadConfig
            // treats this the same as a missing file.
            return cloudJsonEntity;
        }
        // No cache file yet, for example before any download has been accepted, so loadConfig goes
        // straight to the built-in text.
        return null;
    }


    /**
     * 优先级：1、读取缓存文件，内容accesskey正确 2、加载内置默认配置，如果都没有则空
     */
    public CloudJsonEntity loadConfig() {

        // The first call only tests whether a usable cache exists. Each later call in this method
        // reads and parses the file again.
        if (loadCacheConfig() != null) {
            // The cache is used only if it still contains DataCenter's current accessKey. Example:
            // the cache was written while the key was "KEY_A" and the config now says "KEY_B".
            // Unless the cached list also holds "KEY_B", this test fails and the built-in text is
            // used.
            if (hasMatchingAccessKey(loadCacheConfig())) {
                // Reported only on this path. A missing or mismatched cache posts no cache code,
                // and the fallback posts the local-file code instead.
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_CONFIG_CACHE_FILE_SUCCESS);
                // loadCacheConfig parses the file once more here, so the caller gets its own
                // entity instance built from the cache contents.
                return loadCacheConfig();
            } else {
                // The cache parsed but lacks the current key. The file is left on disk and stays
                // there until a later accepted download overwrites it.
                VIULogger.water(9, "CloudConfigManager", "cache data error");
                // The built-in entity is returned without a key check. An SDK whose key is absent
                // from the built-in list still receives it here.
                return loadAssetConfig();
            }
        } else {
            // Covers both a missing cache file and one that failed to parse. The result is the
            // built-in entity, or null if even that parse fails.
            return loadAssetConfig();
        }


    }
}
