/*
 * Builds the request parameters for each backend call and hands them to a Retrofit-generated
 * ServerService, returning an unexecuted Call that the caller must execute or enqueue. One lazily
 * created instance builds that service once from getServerUrl, the shared OkHttp client and the
 * shared Gson parser, and saves the base URL to SharedPreferences. Most methods start from the
 * device map from PhoneInfoMap and then merge model objects through mergeParam or put a few extra
 * keys over it. A few calls send only a small hand-built map, and a few methods return page URLs
 * instead of Calls.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.SurveyInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.JsonHolder;
import com.zenrotor.sdkmaster.utils.MapUtil;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkApi {

    /**
     * Name of the SharedPreferences file that the constructor writes the base URL into.
     */
    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";

    /**
     * Key under which the constructor stores the base URL inside that preferences file.
     */
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";

    /**
     * 服务端连接接口
     */
    private final ServerService serverService;

    /**
     * Uses the holder-class idiom: SingletonHolder is initialised on the first call, and the JVM
     * runs class initialisation once, so every caller gets the same instance and the Retrofit
     * service is built only once.
     */
    public static NetworkApi getInstance() {
        return NetworkApi.SingletonHolder.instance;
    }

    /**
     * Because each putAll overwrites existing keys, fields from the objects replace device-info
     * entries with the same key, and a later argument beats an earlier one. For mergeParam(sms,
     * mem), a key produced by both objects ends up with mem's value. TreeMap keeps the keys in
     * sorted order. A call with no arguments gets an empty array and returns only the device info;
     * the null check covers an explicit null array.
     */
    private Map<String, String> mergeParam(Object... objects) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        if (objects == null) {
            return map;
        }
        for (Object object : objects) {
            map.putAll(MapUtil.format(object));
        }
        return map;
    }

    /**
     * 用户登录
     *
     * @param oauth
     * @return
     */
    public Call<Result<User>> loginOauth(Oauth oauth) {
        Log.d("onResponse", "loginOauth");

        // The Oauth fields are merged over the device info before being sent.
        return serverService.loginOauth(  mergeParam(oauth)  );
    }

    /**
     * 用户注册
     *
     * @param mem
     * @return
     */
    public Call<Result<User>> reg(Mem mem) {
        Log.d("onResponse", "reg");
        return serverService.reg(mergeParam(mem));
    }

    /**
     * 用户注册加短信验证
     *
     * @param sms
     * @param mem
     * @return
     */
    public Call<Result<User>> regm(Sms sms, Mem mem) {
        Log.d("onResponse", "regm");
        // The argument order decides which value wins when Sms and Mem format to the same key: Mem
        // is merged last.
        return serverService.regm(mergeParam(sms, mem));
    }

    /**
     * 用户登录
     *
     * @param mem
     * @return
     */
    public Call<Result<User>> login(Mem mem) {
        Log.d("onResponse", "login");
        return serverService.login(mergeParam(mem));
    }



    public Call<Result<User>> quicklogin(String username, String fastLoginToken) {
        Log.d("onResponse", "quicklogin");

        // The device info is copied first, so the two "fast-" keys put afterwards override any
        // entries with the same name.
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("fast-username", username);
        map.put("fast-fast_login_token", fastLoginToken);

        return serverService.quicklogin(map);
    }

    /**
     * 手机号登陆
     *
     * @param sms
     * @return
     */
    public Call<Result<User>> loginm(Sms sms) {
        Log.d("onResponse", "loginm");
        return serverService.loginm(mergeParam(sms));
    }

    /**
     * 验证码发送
     *
     * @param sms
     * @return
     */
    public Call<Result> send(Sms sms) {
        Log.d("onResponse", "send");
        return serverService.send(mergeParam(sms));
    }

    /**
     * 绑定手机验证
     *
     * @param memId
     * @param sms
     * @return
     */
    public Call<Result> bindSend(String memId, Sms sms) {
        Log.d("onResponse", "bindSend");

        // The String memId goes through MapUtil.format like the model objects, and the request
        // uses the same send endpoint as send.
        return serverService.send(mergeParam(memId, sms));
    }

    /**
     * 绑定推送WS
     *
     * @param memId
     * @return
     */
    public Call<Result> bindWS(String memId,String clientId) {
        Log.d("onResponse", "bindWS");


        // Unlike most calls, this map carries no device info, only these four keys, and the type
        // is the fixed string "member".
        Map<String, String> desMap =new TreeMap<String, String>();

        desMap.put("app_id", SdkNativeConstant.a);
        desMap.put("mem_id", memId);
        desMap.put("client_id", clientId);
        desMap.put("type", "member");


        return serverService.bindWS(  desMap );
    }

    /**
     * 获取消息推送WS
     *
     * @param memId
     * @return
     */
    public Call<Result> getMsgWS(String memId) {
        Log.d("onResponse", "getMsgWS");


        // Sends only the app and member ids, with no device info.
        Map<String, String> desMap =new TreeMap<String, String>();

        desMap.put("app_id", SdkNativeConstant.a);
        desMap.put("mem_id", memId);



        return serverService.getMsgWS(  desMap );
    }


    /**
     * 预下单
     *
     * @param order
     * @return
     */
    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo roleInfo) {
        Log.d("onResponse", "preorder");
        return serverService.preorder(mergeParam(order, roleInfo));
    }

    /**
     * 用户登出
     *
     * @return
     */
    public Call<Result<Notice>> logout() {
        Log.d("onResponse", "logout");
        // The device-info map is passed as it is, with no extra keys.
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 获取未读消息
     *
     * @param memId
     * @return
     */
    public Call<Result> get_unread(String memId) {

        Log.d("onResponse", "get_unread");

        // The member id is sent under the key "uuid", not "mem_id".
        TreeMap<String, String> desMap = new TreeMap<String, String>();
        desMap.put("uuid", memId);
        desMap.put("app_id", SdkNativeConstant.a);

        return serverService.get_unread(desMap);
    }

    /**
     * 获取未领取的优惠券
     *
     * @param memId
     * @return
     */
    public Call<Result> get_uncoupon(String memId) {
        Log.d("onResponse", "get_uncoupon");

        // Built the same way as get_unread: the member id goes under "uuid", plus the app id.
        TreeMap<String, String> desMap = new TreeMap<String, String>();
        desMap.put("uuid", memId);
        desMap.put("app_id", SdkNativeConstant.a);

        return serverService.get_uncoupon(desMap);
    }

    /**
     * 返回用户数据
     *
     * @param uid
     * @return
     */
    public Call<Result<User>> queryUser(String uid) {
        Log.d("onResponse", "queryUser");
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // The uid is added over the device info, so it replaces any "uid" entry there.
        map.put("uid", uid);
        return serverService.queryUser(map);
    }


    /**
     * 广告奖励验证请求
     *
     * @param extra
     * @return
     */
    public Call<Result> adReward(String extra) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // The whole extra string is forwarded as a single parameter, with no device-specific keys
        // added here.
        map.put("extra", extra);
        return serverService.adReward(map);
    }


    /**
     * 头条广告上报
     *
     * @param memId  会员id
     * @param type   类型
     * @param orderId 订单id
     * @param value  金额
     * @return
     */
    public Call<Result> ttReport(String memId, String type, String orderId, float value) {
        Log.d("onResponse", "ttReport");
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("app_id", SdkNativeConstant.a);
        map.put("mem_id", memId);
        map.put("type", type);
        map.put("order_id", orderId);
        // String concatenation uses Float.toString, so 6f is sent as "6.0" and 0.1f as "0.1".
        // Callers should not expect an integer or a fixed number of decimals.
        map.put("money", value + "");
        map.put("extra", "aaa");

        // Logs the full parameter map, including the member and order ids.
        Log.d("ttReport", String.valueOf(map));
        return serverService.ttReport(map);
    }

    /**
     * 通用事件请求
     *
     * @param event 必须的事件参数
     * @return
     */
    public Call<Result<Object>> event(Event event) {
        Log.d("onResponse", "event");
        Map<String, String> map = new TreeMap<>();
        // Starts from getEventInfo(event) instead of getPhoneInfo, so this request's base fields
        // come from the event.
        map.putAll(PhoneInfoMap.getInstance().getEventInfo(event));
        return serverService.event(map);
    }

    /**
     * 绑定手机号
     *
     * @param token
     * @param mobile
     * @param code
     * @return
     */
    public Call<Result<User>> bindMobile(String token, String mobile, String code) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("token", token);
        map.put("mobile", mobile);
        map.put("code", code);
        return serverService.bindMobile(map);
    }

    /**
     * 检查是否防沉迷
     *
     * @return
     */
    public Call<Result> checkAnti(String uid) {
        Log.d("onResponse", "checkAnti");
        Map<String, String> map = new TreeMap<>();
        // Only the uid is sent, and no device info is attached.
        map.put("uid", uid);
        return serverService.checkAnti(map);
    }

    /**
     * 在线时间上传
     *
     * @return
     */
    public Call<Result<Object>> onlineLog() {
        Log.d("onResponse", "onlineLog");
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 返回崩溃日志
     */
    public Call<Result<Object>> uploadErrorLog(String activityName) {
        Log.d("onResponse", "uploadErrorLog");

        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // "crash-active" always carries the literal "activity"; the name passed in is sent under
        // "crash-msg".
        map.put("crash-active", "activity");
        map.put("crash-msg", activityName);
        return serverService.uploadErrorLog(map);
    }

    /**
     * 阿里云一键登录
     *
     * @param aliToken
     * @return
     */
    public Call<Result<User>> aliyunLogin(String aliToken) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // The token is added under "aliToken" after the device info, so it overrides a key with
        // that name.
        map.put("aliToken", aliToken);
        return serverService.aliyunLogin(map);
    }

    /**
     * 让用户重新登录
     */
    public Call<Result<User>> reGone() {
        Log.d("onResponse", "reGone");
        // Sends just the device info; the caller reads the refreshed User from the result.
        return serverService.reGone(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * app临时启动接口，获取oaid时使用
     *
     * @param oaid
     * @return
     */
    public Call<Result<ZenroTorStartUp>> getoaid(String oaid) {
        Log.d("onResponse", "getoaid");
        // Uses the getPhoneInfo overload that takes the oaid instead of adding it as a separate
        // key.
        return serverService.getoaid(PhoneInfoMap.getInstance().getPhoneInfo(oaid));
    }

    /**
     * app启动接口
     *
     * @param type
     * @return
     */
    public Call<Result<ZenroTorStartUp>> startUp(int type) {
        Log.d("onResponse", "startUp");
        // The type goes to the service as its own argument, not inside the map.
        return serverService.startup(PhoneInfoMap.getInstance().getPhoneInfo(), type);
    }


    /**
     * 腾讯云一键登录
     *
     * @param txToken
     * @param carrier
     * @return
     */
    public Call<Result<User>> txyunLogin(String txToken, String carrier) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("txToken", txToken);
        map.put("carrier", carrier);
        // Both the token and the carrier must be supplied; they are added over the device info.
        return serverService.txyunLogin(map);
    }

    /**
     * 提交角色信息
     *
     * @param roleInfo 角色数据
     * @return
     */
    public Call<Result> upRole(RoleInfo roleInfo) {
        Log.d("onResponse", "upRole");
        // Only the role fields are merged over the device info; there is no other parameter
        // object.
        return serverService.upRole(mergeParam(roleInfo));
    }

    /**
     * 获取插件列表数据
     *
     * @return
     */
    public Call<Result<String>> getPluginList() {
        Log.d("onResponse", "getPluginList");
        // The plugin list comes back as a raw String result, so the caller parses it.
        return serverService.getPluginList(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 获调查数据
     *
     * @return
     */
    public Call<Result<SurveyInfo>> getSurveyInfo() {
        Log.d("onResponse", "getSurveyInfo");
        // The device info is copied into a new TreeMap instead of being passed directly as in
        // getPluginList.
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.getSurveyInfo(map);
    }


    /**
     * 提交调查数据及图片
     *
     * @param data JSON数据
     * @param file 图片文件
     * @return
     */
    public Call<Result> submitSurvey(String data, File file) {
        // Sends a multipart request: the JSON text as one part and the image as a form-data part
        // named "image". OkHttp reads the File only when the request body is written, so the file
        // must still exist when the Call runs.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), data);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        return serverService.submitSurvey(jsonBody,imagePart);
    }

    public Call<Result<PayPageResultBean>> payPage(String orderId,String payToken) {
        // The order id is sent under "order-order_id", the same key used by payPageResult and
        // queryOrder.
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("order-order_id", orderId);
        map.put("pay_token",payToken);
        return serverService.getPayPageData(map);
    }

    public Call<Result<FinalPayPageResultBean>> payPageResult(String orderId, String payToken, String payway, boolean usePtb, String billNo) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("order-order_id", orderId);
        map.put("pay_token",payToken);
        map.put("payway", payway);
        // The flag is encoded as "2" when platform balance is used and "1" otherwise. The bill
        // number is sent as "cp_id".
        map.put("has_ptb",usePtb ? "2" : "1");
        map.put("cp_id", billNo);
        return serverService.payPageResult(map);
    }


    public Call<Result<JuanList>> queryJuanDetails() {
        Map<String, String> map = new TreeMap<>();
        // Sends only the device info.
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.queryJuanDetails(map);
    }

    public Call<Result<QueryOrder>> queryOrder(String orderId) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // Polling with the same order id reuses the "order-order_id" key from the payment calls.
        map.put("order-order_id", orderId);
        return serverService.queryOrder(map);
    }

    /**
     * 用户协议
     *
     * @return
     */
    public String userAgreementApi() {
        // A fixed absolute URL that does not depend on getServerUrl.
        return "https://sdk-host.example/g1/yinsi14";
    }

    /**
     * 隐私政策
     *
     * @return
     */
    public String userPrivacyApi() {
        // Also a fixed absolute URL, separate from the configured base URL.
        return "https://sdk-host.example/g1/yinsi15";
    }

    /**
     * 注册协议
     *
     * @return
     */
    public String getAgreementApi() {
        // A relative path is appended to the base URL, so the base must end with "/". Retrofit's
        // baseUrl also rejects a URL without a trailing slash.
        return getServerUrl() + "app/reg/agreement";
    }

    /**
     * 实现请求忘记密码的接口
     *
     * @return
     */
    public String getForgetPwdApi() {
        // Built from the same base URL as the Retrofit service, so changing getServerUrl moves
        // these pages too.
        return getServerUrl() + "wap/forgetpwd/index";
    }

    /**
     * 实现请求悬浮窗的接口
     *
     * @return
     */
    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }

    /**
     * Runs once, through SingletonHolder. A failure here, for example an invalid base URL,
     * surfaces when the holder class is first initialised.
     */
    private NetworkApi() {
        String serverUrl = getServerUrl();
        Log.i("serverUrlserverUrl", serverUrl);
        serverService = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build()
                .create(ServerService.class);
        // The final true makes SPUtils commit synchronously rather than apply, so the URL is on
        // disk before the constructor returns.
        SPUtils.getInstance(SP_PLUGIN_UPDATE_API).put(KEY_PLUGIN_UPDATE_API, serverUrl, true);
    }

    private static class SingletonHolder {
        private static NetworkApi instance = new NetworkApi();
    }

    /**
     * Built by concatenating two constants; the constructor and the page-URL methods all depend on
     * this value.
     */
    public String getServerUrl() {
        return SdkNativeConstant.i + SdkNativeConstant.j;
    }

}
