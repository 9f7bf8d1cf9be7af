/*
 * Retrofit interface for the server's endpoints. Every method except submitSurvey is a
 * form-encoded POST whose fields come from a string map. Paths are relative, so the Retrofit base
 * URL decides the full address. Replies are always wrapped in Result. The data type varies by
 * call: User for login-style calls, OrderInfo for preorder, Object for event and log uploads, and
 * raw Result where data is left untyped.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.SurveyInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 服务端接口：每个请求以表单 POST 到与方法同名的路径
 */
public interface ServerService {
    /**
     * Login and registration calls all return the User in data.
     */
    @FormUrlEncoded
    @POST("loginOauth")
    Call<Result<User>> loginOauth(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("reg")
    Call<Result<User>> reg(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("regm")
    Call<Result<User>> regm(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("login")
    Call<Result<User>> login(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("quicklogin")
    Call<Result<User>> quicklogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("loginm")
    Call<Result<User>> loginm(@FieldMap Map<String, String> map);

    /**
     * Raw Result: data has no declared type, so Gson gives it generic maps or lists and callers
     * must not cast it to a model.
     */
    @FormUrlEncoded
    @POST("send")
    Call<Result> send(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("bindWS")
    Call<Result> bindWS(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getMsgWS")
    Call<Result> getMsgWS(@FieldMap Map<String, String> map);

    /**
     * Its OrderInfo is what AppActivity.pay serializes back to the script as onPayResult.
     */
    @FormUrlEncoded
    @POST("preorder")
    Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> map);

    /**
     * The Notice in data is not passed on by AppActivity.logout, which reports only success.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<Result<Notice>> logout(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_unread")
    Call<Result> get_unread(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_uncoupon")
    Call<Result> get_uncoupon(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("queryUser")
    Call<Result<User>> queryUser(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("adReward")
    Call<Result> adReward(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ttReport")
    Call<Result> ttReport(@FieldMap Map<String, String> map);

    /**
     * Both EventManager.report and AppActivity.userRecord end up here. Object data lets Gson
     * accept any shape.
     */
    @FormUrlEncoded
    @POST("event")
    Call<Result<Object>> event(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("bindMobile")
    Call<Result<User>> bindMobile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkAnti")
    Call<Result> checkAnti(@FieldMap Map<String, String> map);

    /**
     * Upload calls typed Result<Object>: only code and msg matter to callers.
     */
    @FormUrlEncoded
    @POST("onlineLog")
    Call<Result<Object>> onlineLog(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("uploadErrorLog")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("aliyunLogin")
    Call<Result<User>> aliyunLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("reGone")
    Call<Result<User>> reGone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getoaid")
    Call<Result<ZenroTorStartUp>> getoaid(@FieldMap Map<String, String> map);

    /**
     * Takes the one-tap token; the integration test expects a txToken field in this request.
     */
    @FormUrlEncoded
    @POST("txyunLogin")
    Call<Result<User>> txyunLogin(@FieldMap Map<String, String> map);

    /**
     * Receives the RoleInfo from submitGameData, flattened into roleinfo-prefixed fields.
     */
    @FormUrlEncoded
    @POST("upRole")
    Call<Result> upRole(@FieldMap Map<String, String> map);

    /**
     * data is read as a plain string.
     */
    @FormUrlEncoded
    @POST("getPluginList")
    Call<Result<String>> getPluginList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getSurveyInfo")
    Call<Result<SurveyInfo>> getSurveyInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getPayPageData")
    Call<Result<PayPageResultBean>> getPayPageData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("payPageResult")
    Call<Result<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("queryJuanDetails")
    Call<Result<JuanList>> queryJuanDetails(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("queryOrder")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> map);

    /**
     * The type field is added next to the map's fields. If the map also had a type key, both would
     * be sent.
     */
    @FormUrlEncoded
    @POST("startup")
    Call<Result<ZenroTorStartUp>> startup(@FieldMap Map<String, String> map, @Field("type") int type);

    /**
     * Multipart rather than form: the JSON-like data travels as a named part. The image part has
     * no name in the annotation, which Retrofit allows only because its type is
     * MultipartBody.Part.
     */
    @Multipart
    @POST("submitSurvey")
    Call<Result> submitSurvey(@Part("data") RequestBody data, @Part MultipartBody.Part image);
}
