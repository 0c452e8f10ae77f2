/*
 * Configures the Sensors analytics SDK and forwards tracking events to it. init must run first: it
 * builds the server URL from manifest metadata, the debug mode and string resources, then creates
 * the SDK's shared instance. Every later track call fetches that instance through the no-argument
 * sharedInstance(). The instance saTrackEvent methods send String maps unchecked and swallow any
 * exception. The static sensorsTrack overloads pass through doVerify2Track, which drops empty
 * event ids and any property set whose keys match the reserved-key pattern.
 */
package com.garvobex.jalnovel.track;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garvobex.jalnovel.common.constants.DebugConfig;
import com.garvobex.jalnovel.common.constants.RequestUrl;
import com.garvobex.jalnovel.common.utils.DebugUtil;
import com.garvobex.jalnovel.common.utils.LogUtil;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.RegularUtil;
import com.garvobex.jalnovel.common.utils.ResourceUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SaTrackManager {
    private static SaTrackManager instance = null;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static SaTrackManager getInstance() {
        if (instance == null) {
            instance = new SaTrackManager();
        }
        return instance;
    }

    private SaTrackManager() {

    }

    public void init(Context mContext) {
        initSensorsDataAPI(mContext);
    }

    /**
     * 获取神策服务地址
     */
    private String getTrackUrl(Context mContext) {
        String saServerUrl = ManifestUtil.getMetaData(mContext, "sdkSaServerUrl");
        // A manifest value of "-1" means the built-in host for the current run mode replaces the
        // manifest URL.
        final boolean useBuiltInHost = saServerUrl.equals("-1");

        // In release (default) and debug modes, the manifest URL is kept unless it is "-1". In
        // that case a hard-coded host is set first and then replaced by the mode's string resource
        // when the lookup does not throw NotFoundException. Local mode always ignores the
        // manifest.
        switch (DebugUtil.getInstance().getDebugConfig()) {
            default:
                if (useBuiltInHost) {
                    saServerUrl = "https://realtimedata.analytics.example";
                    try {
                        saServerUrl = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "url_release_host"));
                    } catch (Resources.NotFoundException e) {
                    }
                }
                break;
            case DebugConfig.RUNNING_LOCAL:
                // 本地环境不使用manifest中的配置
                try {
                    saServerUrl = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "url_local_host"));
                } catch (Resources.NotFoundException e) {
                    // Reached when the local-host string resource cannot be resolved.
                    saServerUrl = RequestUrl.TRACK_LOCAL;
                }
                break;
            case DebugConfig.RUNNING_DEBUG:
                if (useBuiltInHost) {
                    saServerUrl = "http://10.17.1.180";
                    try {
                        saServerUrl = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "url_dev_host"));
                    } catch (Resources.NotFoundException e) {
                    }
                }
                break;
        }
        StringBuilder builder = new StringBuilder(saServerUrl);
        // Appends the push path and the integer garvobexId metadata, so a host H with id 12 yields
        // H/pushData/mobile/12.
        builder.append("/pushData/mobile/").append(ManifestUtil.getIntMetaData(mContext, "garvobexId"));
        LogUtil.p("sa_server_Url = " + builder.toString());
        return builder.toString();
    }

    private void initSensorsDataAPI(Context context) {
        // Registers the shared SDK instance with the computed URL and debug mode off; all track
        // methods here reuse it through sharedInstance().
        SensorsDataAPI.sharedInstance(
                context,
                getTrackUrl(context),
                "",
                SensorsDataAPI.DebugMode.DEBUG_OFF
        );
    }

    /**
     * 神策无参事件上传
     */
    public void saTrackEvent(final String eventId, boolean doPeek) {
        // Any exception from the SDK is caught and printed, so a tracking failure never reaches
        // the caller.
        try {
            LogUtil.d("saEvent Id  = " + eventId);
            SensorsDataAPI.sharedInstance().track(eventId, doPeek);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 神策带参事件上传
     */
    public void saTrackEvent(final String eventId, Map<String, String> map, boolean doPeek) {
        try {
            // A null or empty map falls back to the no-property track call. Unlike the static
            // overloads, this path performs no reserved-key check.
            if (map == null || map.size() <= 0) {
                LogUtil.d("saEvent Id = " + eventId);
                SensorsDataAPI.sharedInstance().track(eventId, doPeek);
            } else {
                LogUtil.d("saEvent Id = " + eventId + ",data=" + map.toString());
                SensorsDataAPI.sharedInstance().track(eventId, map, doPeek);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*********************************************************************************************************/
    /****************************      调用神策事件接口
     * 无参/有参 JSONObject / String字符串 / Map
     * SDK占用关键字 ： city country IP ext province carrier date datetime distinct_id event eventId events first_id gameVersionName
     * id isFirstDay manufacturer model original_id packageName properties second_id staticsSdkVersion time users dataAppId eventId imei imsi
     * logTime platformId terminal topicId topicName
     ********************************************************************************************************/


    public static void sensorsTrack(String eventId, boolean isRealTimeTrack) {
        // Passing null selects the no-property branch of doVerify2Track.
        doVerify2Track(eventId,null,isRealTimeTrack);
    }

    public static void sensorsTrack(String eventId, Map properties, boolean isRealTimeTrack) {
        doVerify2Track(eventId,properties,isRealTimeTrack);
    }

    public static void sensorsTrack(String eventId, String properties, boolean isRealTimeTrack) {
        doVerify2Track(eventId,properties,isRealTimeTrack);
    }

    public static void sensorsTrack(String eventId, JSONObject properties, boolean isRealTimeTrack) {
        doVerify2Track(eventId,properties,isRealTimeTrack);
    }

    /**
     * 校验有效性后神策埋点
     */
    private static void doVerify2Track(String eventId, Object properties, boolean isRealTimeTrack){
        // A null or empty event id is logged and the event is dropped before the SDK is touched.
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.e("事件id为空，统计失败");
            return;
        }

        if (properties == null) {// 无参数事件
            LogUtil.p("sensorsTrack Id = " + eventId);
            SensorsDataAPI.sharedInstance().track(eventId, isRealTimeTrack);
        } else {
            // An empty string is treated as having no properties. Otherwise the text must parse as
            // a JSON object, and a parse failure is logged and the event dropped.
            if (properties instanceof  String) {// 有参数事件，字符串形式
                String saSDataJson = String.valueOf(properties);
                if (TextUtils.isEmpty(saSDataJson)) {
                    LogUtil.p("sensorsTrack Id = " + eventId);
                    SensorsDataAPI.sharedInstance().track(eventId, isRealTimeTrack);
                } else {
                    try {
                        JSONObject doVerifyJSObj = new JSONObject(saSDataJson);

                        // The event is sent only if no key is reserved. A rejected set is not
                        // retried without properties.
                        if (isKeyValid(eventId, doVerifyJSObj)) {
                            LogUtil.p("sensorsTrack Id = " + eventId + ", data: " + doVerifyJSObj.toString());
                            SensorsDataAPI.sharedInstance().track(eventId, doVerifyJSObj, isRealTimeTrack);
                        }
                    } catch (Exception e) {
                        LogUtil.e("字符串格式错误, " + saSDataJson);
                        e.printStackTrace();
                    }
                }
            } else if (properties instanceof Map) {// 有参数事件，Map形式
                // The raw Map is validated and then handed to the SDK unchanged.
                Map map = (Map) properties;
                if (isKeyValid(eventId, map)) {
                    LogUtil.p("sensorsTrack Id = " + eventId + ", data: " + map.toString());
                    SensorsDataAPI.sharedInstance().track(eventId, map, isRealTimeTrack);
                }
            } else if (properties instanceof JSONObject) {// 有参数事件，JSON形式
                // Follows the same rule as the String path, but skips parsing because the object
                // is already a JSONObject.
                JSONObject doVerifyJSObj = (JSONObject) properties;
                if (isKeyValid(eventId, doVerifyJSObj)) {
                    LogUtil.p("sensorsTrack Id = " + eventId + doVerifyJSObj.toString());
                    SensorsDataAPI.sharedInstance().track(eventId, doVerifyJSObj, isRealTimeTrack);
                }

            } else {// 其他类型，按无参数事件处理
                LogUtil.p("sensorsTrack Id = " + eventId);
                SensorsDataAPI.sharedInstance().track(eventId, isRealTimeTrack);
            }
        }
    }

    /**
     * 校验key值合法性
     */
    private static boolean isKeyValid(String eventId, Object mapOrJSObj) {
        // SDK占用的key
        String keyPattern = "city|country|IP|ext|province|carrier|date|datetime|distinct_id|event|eventId|events|first_id|gameVersionName|id|isFirstDay|manufacturer|model|original_id|packageName|properties|second_id|staticsSdkVersion|time|users|dataAppId|eventId|imei|imsi|logTime|platformId|terminal|topicId|topicName";

        // Each key is tested against the alternation pattern with RegularUtil.isContainStr. The
        // first matching key rejects the whole set, so none of that event's properties are sent.
        if (mapOrJSObj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) mapOrJSObj;
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (RegularUtil.isContainStr(key, keyPattern)) {
                    LogUtil.p("统计事件key值不合法，统计失败。" + "eventId：" + eventId + "，包含SDK占用key：" + key);
                    return false;
                }
            }
        } else if (mapOrJSObj instanceof Map) {
            Map mParamMap = (Map) mapOrJSObj;
            Set<Map.Entry> set = mParamMap.entrySet();
            for (Map.Entry entry : set) {
                // Keys of any type are turned into text with String.valueOf before matching, so a
                // null key is checked as "null".
                String key = String.valueOf(entry.getKey());
                if (RegularUtil.isContainStr(key, keyPattern)) {
                    LogUtil.p("统计事件key值不合法，统计失败。" + "eventId：" + eventId + "，包含SDK占用key：" + key);
                    return false;
                }
            }
        } else {
            // Any type other than JSONObject or Map fails validation.
            LogUtil.p("统计事件key值不合法，格式错误，无法解析字段是否符合发送条件。" + mapOrJSObj.toString());
            return false;
        }

        // An empty JSONObject or Map passes, because no key is checked.
        return true;
    }

}
