/*
 * Pulls advertiser details (app name, package name, description and, for one channel, company
 * name) out of rewarded-video ad objects by reading their non-public fields through
 * ReflectionUtils, then reports them with an HTTP GET. Callers enter through GetAdInfo_CSJ,
 * GetAdInfo_GDT, GetAdInfo_KS or GetAdInfo_TOPON. The first three pick a field-layout reader by
 * comparing the matching *_SDK_VERSION string. GetAdInfo_TOPON first unwraps the network's own ad
 * object from the mediation info and then hands it to one of those three. Each reader stops
 * quietly at the first null link in its field chain and prints reflection exceptions instead of
 * throwing. USERID and GAMEID are shared static state that is expected to be set before any
 * report.
 */
package com.qm.xxxcdr.wxapi;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ADInfoGetUtils {
    /**
     * Endpoint for every report; each value is passed as a query parameter of a GET request.
     */
    private static final String BaseUrl="https://adlog.example/MiniGameLog/log/adContentCensus.action";
    /**
     * Assigned by the caller and sent as userid on each report; GAMEID below is sent as gameid in
     * the same way.
     */
    public static String USERID;
    public static String GAMEID;


    /**
     * Each *_SDK_VERSION string selects which private-field layout the matching public entry point
     * reads; a value not tested in that dispatcher makes the entry point read and report nothing.
     */
    private static String CSJ_SDK_VERSION = "open_ad_sdk_3.3.0.0";
    private static String KS_SDK_VERSION = "kssdk-ad-3.3.3.2-publishRelease";
    private static String GDT_SDK_VERSION = "GDTSDK.unionNoPlugin.4.270.1140";

    private static String TAG = ADInfoGetUtils.class.getSimpleName();
    /**
     * 获取穿山甲的信息
     */
    public static void GetAdInfo_CSJ(TTRewardVideoAd ad, String mainid, String subid)
    {
         // Dispatches on CSJ_SDK_VERSION; if the value matches neither string, nothing is read or
         // reported.
         if (CSJ_SDK_VERSION.equals("open_ad_sdk_3.3.0.0")) {
             GetAdInfo_CSJ_3300(ad, mainid, subid);
         }
         else if (CSJ_SDK_VERSION.equals("open_ad_sdk_3.2.5.1"))
         {
             GetAdInfo_CSJ_3251(ad,mainid, subid);
         }

    }

    /**
     * Chooses the GDT reader by GDT_SDK_VERSION. The two layouts differ only in which superclass
     * fields hold the app info and the description, and an unrecognised version does nothing.
     */
    public static void GetAdInfo_GDT(RewardVideoAD ad, String mainid, String subid)
    {
        if (GDT_SDK_VERSION.equals("GDTSDK.unionNoPlugin.4.270.1140"))
        {
            GetAdInfo_GDT_42701140(ad,mainid, subid);
        }
        else if (GDT_SDK_VERSION.equals("GDTSDK.unionNoPlugin.4.251.1121"))
        {
            GetAdInfo_GDT_42511121(ad,mainid, subid);
        }
    }
    /**
     * kuaishou
     */
    public static void GetAdInfo_KS(KsRewardVideoAd ad, String mainid, String subid)
    {
        // Both recognised KS_SDK_VERSION values route to the same reader, so its field names must
        // hold for both layouts.
        if (KS_SDK_VERSION.equals("kssdk-ad-3.3.3.2-publishRelease"))
        {
            GetAdInfo_KS_330(ad,mainid, subid);
        }
        else if (KS_SDK_VERSION.equals("ks_adsdk-ad-3.3.0-publishRelease"))
        {
            GetAdInfo_KS_330(ad,mainid, subid);
        }
    }
    /**
     * Walks from the ad to the object in its field b (held as creative), then to that object's
     * field V (held as appInfo), and reads the description, company, package and app name from
     * those two objects.
     */
    private static void GetAdInfo_CSJ_3251(TTRewardVideoAd ad, String mainId, String subId)
    {
        if (ad==null) return;
        Object creative;
        Object appInfo;
        try {
            creative = ReflectionUtils.getPrivateField(ad,"b");
            // Each link is null-checked so an ad whose fields are not populated ends here without
            // a report.
            if (creative == null) return;
            appInfo = ReflectionUtils.getPrivateField(creative,"V");
            if (appInfo == null) return;
            String desc = (String) ReflectionUtils.getPrivateField(creative,"k");
            String companyName = (String) ReflectionUtils.getPrivateField(appInfo,"b");
            String packageName = (String) ReflectionUtils.getPrivateField(appInfo,"e");
            String appName = (String) ReflectionUtils.getPrivateField(appInfo,"f");
            // App-name fallback order: appInfo's f, then creative's l, then creative's r. The
            // first non-empty value wins, and appName can still be null when it is reported.
            if (appName==null || appName.equals("")) {
                appName = (String) ReflectionUtils.getPrivateField(creative,"l");
            }
            if (appName==null || appName.equals("")) {
                appName = (String) ReflectionUtils.getPrivateField(creative,"r");
            }
            // Reporting happens before logging, so a log line means a request was already queued.
            _report(ADChannelDef.CSJ,mainId,subId,appName,packageName,desc,companyName);

            Log.i(TAG,"type = "+ADChannelDef.CSJ +" desc = "+desc + " packagename:"+packageName
                    + " appname:"+ appName +" companyname:" + companyName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    /**
     * Same walk as the older layout, but the app object comes from creative's field p and there is
     * no fallback for an empty app name.
     */
    private static void GetAdInfo_CSJ_3300(TTRewardVideoAd ad, String mainId, String subId)
    {
        if (ad==null) return;
        Object creative;
        Object appInfo;
        try {
            creative = ReflectionUtils.getPrivateField(ad,"b");
            if (creative == null) return;
            appInfo = ReflectionUtils.getPrivateField(creative,"p");
            if (appInfo == null) return;
            String desc = (String) ReflectionUtils.getPrivateField(creative,"l");
            String companyName = (String) ReflectionUtils.getPrivateField(appInfo,"g");
            String packageName = (String) ReflectionUtils.getPrivateField(appInfo,"c");
            String appName = (String) ReflectionUtils.getPrivateField(appInfo,"b");

            _report(ADChannelDef.CSJ,mainId,subId,appName,packageName,desc,companyName);

            Log.i(TAG,"type = "+ADChannelDef.CSJ +" desc = "+desc + " packagename:"+packageName
                    + " appname:"+ appName +" companyname:" + companyName);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    /**
     * Walks ad -> c -> a -> u to reach the model object. It then reads the app info and
     * description from fields declared on the model's superclass, which a lookup on the model's
     * own runtime class would not find. Company name is not read and is sent as an empty string.
     */
    private static void GetAdInfo_GDT_42511121(RewardVideoAD ad, String mainId, String subId)
    {
        if (ad==null) return;
        Object adItemData;
        try {
            adItemData = ReflectionUtils.getPrivateField(ad,"c");
            if (adItemData == null) return;
            Object adModelGroup  = ReflectionUtils.getPrivateField(adItemData,"a");
            if (adModelGroup == null) return;
            Object adModel = ReflectionUtils.getPrivateField(adModelGroup,"u");
            if (adModel == null) return;
            Class adModelClass = adModel.getClass();
            if (adModelClass==null) return;
            Class adModelSuperclass = adModelClass.getSuperclass();
            if (adModelSuperclass==null) return;
            // The Class overload is used because r is declared on the superclass, not on adModel's
            // runtime class.
            Object appInfo = ReflectionUtils.getPrivateField(adModel,adModelSuperclass,"r");
            if (appInfo==null) return ;
            String desc = (String) ReflectionUtils.getPrivateField(adModel,adModelSuperclass,"b");
            String packageName = (String) ReflectionUtils.getPrivateField(appInfo,"a");
            String appName = (String) ReflectionUtils.getPrivateField(appInfo,"h");
            // Passing null here makes _report substitute an empty companyname.
            _report(ADChannelDef.GDT,mainId,subId,appName,packageName,desc,null);
            Log.i(TAG,"type = "+ADChannelDef.GDT +" desc = "+desc + " packagename:"+packageName
                    + " appname:"+ appName );
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same chain as the older GDT reader; only the superclass fields differ, with q for the app
     * info and c for the description.
     */
    private static void GetAdInfo_GDT_42701140(RewardVideoAD ad, String mainId, String subId)
    {
        if (ad==null) return;
        Object adItemData;
        try {
            adItemData = ReflectionUtils.getPrivateField(ad,"c");
            if (adItemData == null) return;
            Object adModelGroup  = ReflectionUtils.getPrivateField(adItemData,"a");
            if (adModelGroup == null) return;
            Object adModel = ReflectionUtils.getPrivateField(adModelGroup,"u");
            if (adModel == null) return;
            Class adModelClass = adModel.getClass();
            if (adModelClass==null) return;
            Class adModelSuperclass = adModelClass.getSuperclass();
            if (adModelSuperclass==null) return;
            Object appInfo = ReflectionUtils.getPrivateField(adModel,adModelSuperclass,"q");
            if (appInfo==null) return ;
            String desc = (String) ReflectionUtils.getPrivateField(adModel,adModelSuperclass,"c");
            String packageName = (String) ReflectionUtils.getPrivateField(appInfo,"a");
            String appName = (String) ReflectionUtils.getPrivateField(appInfo,"h");

            _report(ADChannelDef.GDT,mainId,subId,appName,packageName,desc,null);
            Log.i(TAG,"type = "+ADChannelDef.GDT +" desc = "+desc + " packagename:"+packageName
                    + " appname:"+ appName );
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the object under field b, then its adBaseInfo member. appName falls back to
     * productName when it is null or empty, and KS reports carry no company name.
     */
    private static void GetAdInfo_KS_330(KsRewardVideoAd ad, String mainId, String subId)
    {
        if (ad==null) return;
        Object adInfo;
        try {
            adInfo = ReflectionUtils.getPrivateField(ad,"b");
            if (adInfo == null) return;
            Object adBaseInfo = ReflectionUtils.getPrivateField(adInfo,"adBaseInfo");
            if (adBaseInfo == null) return;
            String desc = (String) ReflectionUtils.getPrivateField(adBaseInfo,"adDescription");
            String packageName = (String) ReflectionUtils.getPrivateField(adBaseInfo,"appPackageName");
            String appName = (String) ReflectionUtils.getPrivateField(adBaseInfo,"appName");
            if (appName==null || appName.equals("")) {
                appName = (String) ReflectionUtils.getPrivateField(adBaseInfo,"productName");
            }
            _report(ADChannelDef.KS,mainId,subId,appName,packageName,desc,null);

            Log.i(TAG,"type = "+ADChannelDef.KS +" desc = "+desc + " packagename:"+packageName
                    + " appname:"+ appName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unwraps the network's own ad from the mediation info. The network firm id decides which
     * field of mBaseAdapter holds the ad and which reader handles it, and the network placement id
     * becomes the subid. Firm ids other than 8, 15 and 28 match no case and do nothing.
     */
    public static void GetAdInfo_TOPON(ATAdInfo adInfo, String mainId)
    {
        if (adInfo == null) return;
        try {
            Object baseAdapter = null;
            Object ad = null;
            // Example: id 15 reads mBaseAdapter's field e, casts it to TTRewardVideoAd and calls
            // GetAdInfo_CSJ, so the CSJ version dispatch still applies after unwrapping.
            switch (adInfo.getNetworkFirmId()) {
                case 8:
                    baseAdapter = ReflectionUtils.getPrivateField(adInfo, "mBaseAdapter");
                    if (baseAdapter == null) return ;
                    ad = ReflectionUtils.getPrivateField(baseAdapter, "a");
                    if (ad == null) return ;
                    GetAdInfo_GDT((RewardVideoAD) ad,mainId,adInfo.getNetworkPlacementId());
                    break;
                case 15:
                    baseAdapter = ReflectionUtils.getPrivateField(adInfo, "mBaseAdapter");
                    if (baseAdapter == null) return ;
                    ad = ReflectionUtils.getPrivateField(baseAdapter, "e");
                    if (ad == null) return ;
                    GetAdInfo_CSJ((TTRewardVideoAd) ad,mainId,adInfo.getNetworkPlacementId());
                    break;
                case 28:
                    baseAdapter = ReflectionUtils.getPrivateField(adInfo, "mBaseAdapter");
                    if (baseAdapter == null) return ;
                    ad = ReflectionUtils.getPrivateField(baseAdapter, "b");
                    if (ad == null) return ;
                    GetAdInfo_KS((KsRewardVideoAd) ad,mainId,adInfo.getNetworkPlacementId());
                    break;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one GET with every value as a query parameter through the OkHttpUtils callback API.
     * The callback only logs the outcome, so nothing is retried or returned to the caller.
     */
    private static void _report(String type,String mainid,String subid,
                                String appname,
                                String packagename,String desc,String companyName) {

        if (USERID==null || GAMEID ==null)
        {
            Log.e(TAG,"请先赋值变量后再上报");
        }
        // Converts a null company name into an empty string before the request is built.
        if(companyName==null) companyName="";
        OkHttpUtils
                .get()
                .url(BaseUrl)
                .addParams("gameid", GAMEID)
                .addParams("userid", USERID)
                .addParams("platform", type)
                .addParams("appname", appname)
                .addParams("mainid", mainid)
                .addParams("subid", subid)
                .addParams("appname", appname)
                .addParams("packagename", packagename)
                .addParams("desc",desc)
                .addParams("companyname",companyName)
                .build()
                .execute(new StringCallback() {
                    // Network or HTTP errors arrive here and are only logged; the report is lost.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG,"上报失败:"+e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG,"上报成功");
                    }
                });
    }

}
