/*
 * Wraps a one-key phone-number login SDK (OneKeyLoginManager) in static methods that share one set
 * of static state. tencentRichAuthInit reads an app id through UnionSDKUtils and initializes the
 * SDK. On success it starts pre-login (tencentRichAuthPreLogin) at once. getToken opens the styled
 * authorization page through executeLogin, either right away or, if init succeeded but pre-login
 * has no result yet, from the pre-login callback. Login failures re-run init or pre-login,
 * throttled by lastRetryTime, and report stored failure text to the latest callback.
 * tencentRichAuthInit must run before getToken, because executeLogin and both retry paths read
 * mActivity.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.view.AuthLoginCallBack;
import com.zenrotor.gamesdk.listener.TXPreLoginCallback;
import com.zenrotor.gamesdk.listener.TencentRichAuthCallBack;
import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.util.MobileParmUtil;
import com.rich.oauth.util.RichLogUtil;
import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.listener.CustomInterface;
import com.shlogin.sdk.listener.GetPhoneInfoListener;
import com.shlogin.sdk.listener.InitListener;
import com.shlogin.sdk.listener.OneKeyLoginListener;
import com.shlogin.sdk.listener.OpenLoginAuthListener;
import com.shlogin.sdk.tool.LoginUIConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentRichAuth {

    /**
     * Filled by init from UnionSDKUtils.isTencent; "-1" means not configured, and then init and
     * pre-login make no SDK call.
     */
    private static String tencentSdkAppid = "";
    /**
     * Set by each init call; executeLogin, the page styling and both retry paths dereference it,
     * so it must be non-null before getToken.
     */
    private static Activity   mActivity;
    /**
     * Init and phone-info listeners treat exactly this code as success; every other code takes the
     * failure branch.
     */
    private static final int SUCCESS_CODE = 1022;
    /**
     * Written only by the init listener, true on success and false on failure. While init is still
     * running it stays false, so getToken opens the page at once instead of waiting.
     */
    private static Boolean isInit               = false; // 初始化是否成功
    /**
     * Goes from "" to "true" or "false" on the first pre-login result and is never reset to "".
     * After the first result, every getToken opens the page immediately.
     */
    private static String  preLoginResult       = ""; // 预登陆结果，空表示尚无结果
    /**
     * One timestamp shared by the init and pre-login retry paths, so a retry of either kind blocks
     * both kinds for the next 2000 ms.
     */
    private static long    lastRetryTime        = 0; // 失败后重试的时间间隔控制
    private static TencentRichAuthCallBack mTencentRichAuthCallBack; // 腾讯一键登录结果回调
    private static TencentRichAuthInitCallback mTencentRichAuthInitCallback; // 腾讯初始化结果回调
    /**
     * Reset by getToken; tryExecuteLogin flips it with compareAndSet, so only the first call after
     * a reset reaches executeLogin.
     */
    private static AtomicBoolean isLoginExecuted = new AtomicBoolean(false);
    /**
     * Reported to the login callback on code 1011 while init has not succeeded; pre-login also
     * compares against it. No shown path clears it after a later successful init.
     */
    private static String initFailureMsg        = ""; //记录初始化失败的消息，用于拼接用
    /**
     * Reported on code 1011 once init succeeded. It can be "" when a non-JSON pre-login failure
     * repeated the init failure text.
     */
    private static String preLoginFailureMsg        = ""; //记录预登陆的失败结果
    /**
     * Set by getToken and cleared after each login outcome, so a late pre-login result cannot
     * reopen the page once login has finished.
     */
    private static TXPreLoginCallback preLoginCallback;
    // 定义一个枚举类来存储状态码和消息
    public enum CodeMessage {
        NO_NETWORK("102101", "无网络"),
        NETWORK_ERROR("102102", "网络异常"),
        DATA_NETWORK_OFF("102103", "未开启数据网络"),
        PARAMETER_ERROR("102203", "输入参数错误"),
        REQUEST_TIME_OUT("200023", "请求超时");

        private final String code;
        private final String message;

        CodeMessage(String code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Scans the constants with equals. For example, ("102101", "x") gives the first constant's
         * message. With no match, a non-empty defaultMessage is returned as is, and ("999", "")
         * returns "999". defaultMessage must be non-null because isEmpty is called on it.
         */
        public static String getMessageByCode(String code, String defaultMessage) {
            for (CodeMessage codeMessage : CodeMessage.values()) {
                if (codeMessage.code.equals(code)) {
                    return codeMessage.message; // 返回对应的提示信息
                }
            }
            return !defaultMessage.isEmpty() ? defaultMessage : code; // 返回默认值
        }
    }

    /**
     * 屏幕宽度
     */
    private static int mScreenWidthDp;

    /**
     * 屏幕高度
     */
    private static int mScreenHeightDp;

    private static String codeMsg(String code, String msg) {
        return CodeMessage.getMessageByCode(code, msg);
    }

    /**
     * Cancelled here only if it is showing, after a success or a failure outcome; the "other code"
     * branch leaves it alone.
     */
    public static ResultDialog mResultDialog;

    /**
     * Keeps the latest dialog so its button listeners can dismiss it; each showPrivacyAlertDialog
     * call replaces the reference.
     */
    private static AlertDialog privacyAlertDialog;

    // 封装登录逻辑
    private static void executeLogin() {
        // 设置授权页样式后拉起授权页
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getNotCustomElementBuilder(mActivity.getApplicationContext()), null);
        // The theme is set first so the page opens with it. The first listener reports whether the
        // page opened; the second reports the login result.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {

            @Override
            public void getOpenLoginAuthStatus(int code, String result) {

                try {
                    Log.d("executeLogin", "result:" + result);
                    Log.d("executeLogin", "code:" + code);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        jsonObject = new JSONObject();
                    }
                    // A result that is not JSON, or has no message, is itself the message, so a
                    // failure is always reported.
                    String msg = jsonObject.optString("message", result);
                    // Any open status other than 1000 counts as failure. If init never succeeded,
                    // init is retried (with a null init callback); otherwise pre-login is retried.
                    // Both retries are throttled to one per 2000 ms.
                    if (code != 1000) {
                        mTencentRichAuthCallBack.onTencentTokenFailure(msg);
                        if (!isInit) {
                            handleInitFailure();
                        } else {
                            handlePreLoginFailure(msg);
                        }
                        if (mResultDialog != null && mResultDialog.isShowing()) {
                            mResultDialog.cancel();
                        }
                        // Dropping the pending callback stops a later pre-login result from
                        // calling executeLogin again.
                        preLoginCallback = null;
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown inside the app callback, is only
                    // printed, and no further result is reported.
                    e.printStackTrace();
                }

            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    // 打印错误码和错误信息
                    Log.d("executeLogin", "code:" + code + "\n result:" + result);
                    // 错误码为1000表示返回token成功
                    if (code == 1000) {
                        // On 1000 the result JSON carries the token, which is reported with the
                        // carrier type from the SDK. If the result fails to parse, the catch below
                        // only prints it and the callback hears nothing.
                        String carrier = OneKeyLoginManager.getInstance().getOperatorType(mActivity.getApplicationContext());
                        Log.d("executeLogin", "carrier:" + carrier);
                        JSONObject jsonObject = new JSONObject(result);
                        mTencentRichAuthCallBack.onTencentTokenSuccess(jsonObject.optString("token"), carrier);
                        if (mResultDialog != null && mResultDialog.isShowing()) {
                            mResultDialog.cancel();
                        }
                        preLoginCallback = null;
                    } else if (code == 1011) {
                        // Code 1011 ignores the result text and reports stored text instead: the
                        // init failure if not initialized, otherwise the pre-login failure, which
                        // may be "". Retry and cleanup then run as on an open failure.
                        String msg = isInit ? preLoginFailureMsg : initFailureMsg;
                        mTencentRichAuthCallBack.onTencentTokenFailure(msg);
                        if (!isInit) {
                            handleInitFailure();
                        } else {
                            handlePreLoginFailure(msg);
                        }
                        if (mResultDialog != null && mResultDialog.isShowing()) {
                            mResultDialog.cancel();
                        }
                        preLoginCallback = null;
                    } else {
                        // Any other code only hides the loading indicator; the page stays open and
                        // no callback is called.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // 腾讯
    /**
     * @param w        屏幕宽度dp
     * @param h        屏幕高度dp
     * @param callBack 返回token
     */
    public static void getToken(int w, int h, TencentRichAuthCallBack callBack) {
        mScreenWidthDp = w;
        mScreenHeightDp = h;

        // Each call replaces the callback, so every listener reports to the most recent caller
        // only.
        mTencentRichAuthCallBack = callBack;
        isLoginExecuted.set(false);

        // Any non-empty status opens the page, so a pre-login result of "false" also leads to
        // executeLogin.
        preLoginCallback = new TXPreLoginCallback() {
            @Override
            public void onPreLoginStatusChanged(String status) {
                if (!status.isEmpty()) { // 预登陆已有结果
                    executeLogin();
                }
            }
        };

        // 初始化成功且预登陆尚无结果时，等待预登陆回调再登录
        if (!preLoginResult.isEmpty() || !isInit) {
            executeLogin();
        }
    }

    /**
     * Re-runs init with the stored activity and a null callback, so no init callback hears the
     * retry. Example: failures at t=0 and t=1500 ms run one retry; a third at t=2500 ms runs
     * again. The first failure always passes because lastRetryTime starts at 0.
     */
    private static void handleInitFailure(){
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRetryTime > 2000) {
            lastRetryTime = currentTimeMillis;
            tencentRichAuthInit(mActivity, null);
        }
    }
    private static void handlePreLoginFailure(String message) {
        // Runs only after a successful init and uses the same lastRetryTime as handleInitFailure.
        if (isInit) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastRetryTime > 2000) {
                lastRetryTime = currentTimeMillis;
                tencentRichAuthPreLogin(mActivity);
            }
        }
    }




    /**
     * Builds a page view from a layout resource. The RelativeLayout only supplies layout params:
     * the inflated view is returned unattached, and its background is not carried over. Requires
     * mActivity for the background id. The return arrow closes the RichAuth page and reports
     * cancel; the other-way link only closes the page.
     */
    private static View getContentView(final Context context, int layout) {
        // 创建自定义布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        relativeLayout.setBackgroundResource(RUtils.drawable(mActivity, "dialog_page_background"));
        relativeLayout.setLayoutParams(params);

        final RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(layout, relativeLayout, false);

        ImageView ivReturn = contentView.findViewById(RUtils.id(context.getApplicationContext(), "cmcc_ouath_navi_return"));
        Log.d("IvReturn", "IvReturn:" + ivReturn);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("退出页面");
                RichAuth.getInstance().closeOauthPage();
                mTencentRichAuthCallBack.onTencentCancel();
            }
        });

        // 设置运营商附加提示：1 移动，2 联通，3 电信
        TextView stateText = contentView.findViewById(RUtils.id(context.getApplicationContext(), "cmcc_ouath_state_text"));
        String carrier = RichAuth.getInstance().getOperatorType(context);
        // Carrier codes "1", "2" and "3" each set a provider notice; any other value leaves the
        // layout's own text.
        switch (carrier) {
            case "1":
                stateText.setText("手机认证服务由中国移动提供");
                break;
            case "2":
                stateText.setText("手机认证服务由中国联通提供");
                break;
            case "3":
                stateText.setText("手机认证服务由中国电信提供");
                break;
        }
        contentView.findViewById(RUtils.id(context.getApplicationContext(), "cmcc_ouath_other_way")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("退出页面");
                RichAuth.getInstance().closeOauthPage();
            }
        });
        return contentView;
    }

    // 腾讯
    public static LoginUIConfig getNotCustomElementBuilder(Context context) {

        // Resource ids resolve through mActivity while the drawables load through context, so both
        // must be available.
        Drawable btnImageDrawable =
                context.getResources().getDrawable(RUtils.drawable(mActivity.getApplicationContext(), "yl_sdk_tencent_btn"));
        Drawable dialogBackgroundDrawable =
                context.getResources().getDrawable(RUtils.drawable(mActivity.getApplicationContext(), "yl_sdk_tencent_dialog_bg"));

        Drawable checkedImgPathDrawable = ResourceLoader.getBitmapDrawableFromAssets(context, "selected.png");
        Drawable uncheckedImgPathDrawable = ResourceLoader.getBitmapDrawableFromAssets(context, "not_selected.png");

        // 授权页标题
        TextView textView = new TextView(context);
        textView.setText("欢迎使用一键登录");
        textView.setTextColor(0xff3a404c);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(0, 0, 0, 0);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(titleLayoutParams);

        // 其他方式
        TextView otherWayTextView = new TextView(context);
        otherWayTextView.setText("其他方式登录");
        otherWayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams otherWayLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherWayLayoutParams.setMargins(0, AppUtils.dp2px(context, 190), 0, 0);
        otherWayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherWayTextView.setLayoutParams(otherWayLayoutParams);

        // The dialog width is the screen width from AppUtils.getScreenWidth(context, true) minus
        // 60, and the button width is that screen width minus 120. For example, 360 gives 300 and
        // 240, in whatever unit that helper returns. The height is 350.
        LoginUIConfig.Builder builder = new LoginUIConfig.Builder()

                // 弹窗
                .setDialogTheme(true, AppUtils.getScreenWidth(context, true) - 60, 350, 0, 0, false)
                .setAuthBGImgPath(dialogBackgroundDrawable)

                // 导航栏
                .setNavText("")

                // 导航栏返回键
                .setNavReturnBtnOffsetRightX(1125)
                .setNavReturnBtnWidth(15).setNavReturnBtnHeight(15)
                .addCustomView(textView, false, false, null)
                .setLogoHidden(true)

                // 电话
                .setNumFieldOffsetY(50).setNumberBold(true).setNumberSize(25)

                // 文案
                .setSloganOffsetY(90).setSloganTextSize(13)

                // 登录按钮
                .setLogBtnOffsetY(130).setLogBtnWidth(AppUtils.getScreenWidth(context, true) - 120).setLogBtnText("本机号码一键登录").setLogBtnTextSize(18)
                .setLogBtnImgPath(btnImageDrawable)


                // 切换为其他登录方式
                .addCustomView(otherWayTextView, true, false, new CustomInterface() {
                    // Reports cancel only; the one-key login listeners are not invoked by this
                    // click.
                    @Override
                    public void onClick(Context context, View view) {
                        mTencentRichAuthCallBack.onTencentCancel();
                    }
                })


                                                                  // 隐私栏
                .setPrivacyState(false)// 协议是否打钩
                .setCheckedImgPath(checkedImgPathDrawable)
                .setUncheckedImgPath(uncheckedImgPathDrawable)
                .setCheckBoxWH(20, 20) // 勾选协议框的宽高
                .setPrivacyOffsetX(15) // 设置协议与两侧的距离
                .setcheckBoxOffsetXY(0, 5) // 设置勾选框的偏移量
                .setPrivacyOffsetBottomY(20) // 设置协议与底部的距离
                  .setPrivacyOffsetGravityLeft(true) // 设置协议在居左显示
                  .setPrivacyTextSize(12) // 设置协议字体大小
                  .setOperatorPrivacyAtLast(true)
                  .setPrivacySmhHidden(false) // 设置是否隐藏隐私栏描述

                  // 字体颜色设置
                  .setAppPrivacyColor(Color.parseColor("#919095"), Color.parseColor("#628ECD"))

                  .setAppPrivacyOne("星辰游戏平台用户服务协议", NetworkApi.getInstance().getAgreementApi())// 设置自定义隐私条款一名称 和 条款链接
                  .setPrivacyText("阅读并同意", "、", "和", "", "");

        return builder.build();
    }

    /**
     * Builds a modal confirm dialog in code. It cannot be cancelled by touch, and the back key is
     * swallowed. Cancel only dismisses, while confirm calls onAuthLoginCallBack(true) and then
     * dismisses, so the callback only ever receives true.
     */
    public static void showPrivacyAlertDialog(Context context, AuthLoginCallBack authLoginCallBack) {
        Point realSize = MobileParmUtil.getRealSize(context); // 获取设备的屏幕尺寸
        // A square screen counts as landscape, which uses a 23 dp side padding instead of 15 dp.
        boolean isPortrait = realSize.x < realSize.y;
        int base = (int) MobileParmUtil.dip2px(context, 15);
        int paddingHorizontal = isPortrait ? base : (int) MobileParmUtil.dip2px(context, 23);
        int paddingVertical = (int) MobileParmUtil.dip2px(context, 20);
        int paddingInner = (int) MobileParmUtil.dip2px(context, 30);
        int margin = (int) MobileParmUtil.dip2px(context, 38);

        // 创建 AlertDialog
        privacyAlertDialog = new AlertDialog.Builder(context).create();
        privacyAlertDialog.setCancelable(false);
        privacyAlertDialog.setCanceledOnTouchOutside(false);

        privacyAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back presses so they cannot close the dialog; every
                // other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//KEYCODE_BACK 监听返回键

                    return true;
                }
                return false;
            }
        });

        // 创建主容器
        LinearLayout mainContainer = new LinearLayout(privacyAlertDialog.getContext());
        float cornerRadiusLeft = 23;
        float cornerRadiusRight = 23;
        float[] bottomLeftRadii = {0, 0, 0, 0, 0, 0, cornerRadiusLeft, cornerRadiusLeft};
        float[] bottomRightRadii = {0, 0, 0, 0, cornerRadiusRight, cornerRadiusRight, 0, 0};
        mainContainer.setBackground(MobileParmUtil.createRectangleDrawable(Color.WHITE, Color.WHITE, 0,
                new float[]{23, 23, 23, 23, 23, 23, 23, 23}
        ));
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        // 添加文本
        TextView textView = new TextView(privacyAlertDialog.getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(15);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(Color.BLUE);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLayoutParams.setMargins(paddingHorizontal, margin, paddingHorizontal, paddingInner);
        textView.setText("同意授权？");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        mainContainer.addView(textView, textLayoutParams);

        // 创建按钮堆栈并添加到主容器
        LinearLayout buttonStack = new LinearLayout(privacyAlertDialog.getContext());
        LinearLayout.LayoutParams buttonStackParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        buttonStackParams.setMargins(0, 0, 0, 0);
        buttonStack.setLayoutParams(buttonStackParams);
        buttonStack.setOrientation(LinearLayout.HORIZONTAL);

        // 创建按钮布局参数
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // 取消按钮
        Button cancelButton = new Button(privacyAlertDialog.getContext());
        cancelButton.setText("取消");
        cancelButton.setPadding(0, base, 0, base);
        cancelButton.setTextColor(Color.parseColor("#3486D9"));
        cancelButton.setTextSize(16);
        cancelButton.setBackground(MobileParmUtil.createRectangleDrawable(Color.WHITE, Color.parseColor("#A6A6A6"), 1, bottomLeftRadii));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyAlertDialog.dismiss();
            }
        });

        // 同意并继续按钮
        Button confirmButton = new Button(privacyAlertDialog.getContext());
        confirmButton.setText("同意并继续");
        confirmButton.setPadding(0, base, 0, base);
        confirmButton.setTextColor(Color.parseColor("#3486D9"));
        confirmButton.setTextSize(16);
        confirmButton.setBackground(MobileParmUtil.createRectangleDrawable(Color.WHITE, Color.parseColor("#A6A6A6"), 1, bottomRightRadii));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authLoginCallBack.onAuthLoginCallBack(true);
                privacyAlertDialog.dismiss();
            }
        });

        // 添加按钮到堆栈
        buttonStack.addView(cancelButton, buttonLayoutParams);
        buttonStack.addView(confirmButton, buttonLayoutParams);

        // 添加按钮堆栈到主容器
        mainContainer.addView(buttonStack);

        // 显示 AlertDialog
        privacyAlertDialog.show();
        // AlertDialog installs its own content when shown, so the custom view is set after show()
        // to replace that content. Window attributes are applied last so the size sticks.
        privacyAlertDialog.setContentView(mainContainer);
        // 获取 AlertDialog 的 Window
        Window window = privacyAlertDialog.getWindow();
        if (window != null) {
            // 获取布局参数
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The width is 75% of the real screen width, so 1080 px gives 810 px.
            layoutParams.width = (int) (realSize.x * 0.75);
            window.setAttributes(layoutParams);
        }
    }

    private static void getPhoneNumberFromTencent(String phoneNum, String carrier) {
    }

    /**
     * 初始化腾讯
     */
    public static void tencentRichAuthInit(Activity activity, TencentRichAuthInitCallback tencentRichAuthInitCallback) {
        // Activity and callback are stored before the app-id check, so they are replaced even when
        // the SDK is not configured. In that case neither callback is ever called.
        mActivity = activity;
        mTencentRichAuthInitCallback = tencentRichAuthInitCallback;
        tencentSdkAppid = UnionSDKUtils.isTencent(activity.getApplicationContext());
        if (tencentSdkAppid.equals("-1")) {
            return;
        }

        // 一键登录初始化
        OneKeyLoginManager.getInstance().init(activity, tencentSdkAppid, new InitListener() {
            @Override
            public void getInitStatus(int code, String message) {
                Log.d("RichAuth", "onInitStatus：code" + code + "\n errorMsg:" + message);
                // Pre-login starts before the success callback fires. The listener notifies the
                // callback captured from this call, which is null on retries.
                if (code == SUCCESS_CODE) {
                    isInit = true;
                    tencentRichAuthPreLogin(activity); // 初始化成功后预登陆
                    if (tencentRichAuthInitCallback != null) {
                        tencentRichAuthInitCallback.onTencentInitSuccess();
                    }
                } else {

                    // A JSON message with both innerCode and message becomes the prefixed text.
                    // Anything else is stored raw plus "\n", including JSON missing either key,
                    // because getString throws. errorCode is only logged.
                    isInit = false;
                    String errorCode = "";
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // 错误码
                        errorCode = jsonObject.getString("innerCode");
                        String msg = jsonObject.getString("message");
                        initFailureMsg = "初始化失败：" + msg;
                        Log.d("RichAuth init code == ", errorCode);
                        Log.d("RichAuth init msg == ", msg);
                    } catch (JSONException e) {
                        initFailureMsg = message + "\n";// 初始化结果拼接进去
                    }

                    Log.d("RichAuth", "onInitFailure :" + message);
                    if (tencentRichAuthInitCallback != null) {
                        tencentRichAuthInitCallback.onTencentInitFailure();
                    }
                }
            }
        });
    }

    public static void tencentRichAuthPreLogin(Activity activity) {

        // Only "-1" skips the phone-info request; the "false" log below runs in both cases.
        if (!tencentSdkAppid.equals("-1")) {
            Log.d("isInit", "true");
            // 执行预取号方法
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                    if (code == SUCCESS_CODE) {

                        // Notifying a pending getToken here runs executeLogin synchronously.
                        preLoginResult = "true";
                        if (preLoginCallback != null) {
                            preLoginCallback.onPreLoginStatusChanged(preLoginResult);
                        }
                    } else {
                        String codeStr = String.valueOf(code);
                        // Blank if the raw result equals the init failure text once whitespace is
                        // trimmed. For example, raw init text stored as "abc\n" matches a result
                        // of "abc". Otherwise it is the raw result plus "\n".
                        preLoginFailureMsg = result.trim().equals(initFailureMsg.trim()) ? "" : result + "\n";

                        preLoginResult = "false";
                        // The callback runs before the JSON parse below refines the message, so
                        // anything that reads it during this call sees the raw form.
                        if (preLoginCallback != null) {
                            preLoginCallback.onPreLoginStatusChanged(preLoginResult);
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // 错误码
                            String innerCode = jsonObject.getString("innerCode");
                            String msg = jsonObject.getString("message");
                            // A JSON result with both keys replaces the raw text with the prefixed
                            // message; innerCode is read but never used.
                            preLoginFailureMsg = "登录失败：" + msg;
                            Log.d("RichAuth init code == ", codeStr);
                            Log.d("RichAuth init msg == ", msg);
                        } catch (JSONException e) {
                            // Not JSON, or no innerCode or message: the raw result set above stays.
                            e.printStackTrace();
                        }

                        Log.d("tencentRichAuthPreLogin", "预登录失败:" + result);
                    }
                }
            });
        }
        Log.d("isInit", "false");
    }

    private static void tryExecuteLogin() {
        // compareAndSet makes this check-and-set atomic, so even concurrent callers run
        // executeLogin at most once per getToken reset.
        if (isLoginExecuted.compareAndSet(false, true)) {
            executeLogin();
        }
    }
}
