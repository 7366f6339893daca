/*
 * Turns a merchant's order JSON into a cashier payment. The single-product methods set the static
 * baseUrlSingle, then rewrite and URL-encode the request. They post it either to the quick-pay
 * endpoint or to the unified order endpoint, whose callback classes in this package make follow-up
 * requests and report to an OnPayResultListener. The multi-product methods set baseUrlMulti, check
 * fields into an OrderInfo, build a query string and open SandWebActivity for result. Because each
 * host is static, every entry call must set it before its request, and follow-up requests read it
 * later.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpPoster;
import app.info.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pay.paytypelibrary.activity.SandWebActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：支付方法类
 */
public class PayUtil {

    /**
     * 接口地址
     */
    private static final String BASE_URL_MIXIE = System.getProperty("paytypelibrary.host.cashier", "https://cashier.example");                 // 默认域名
    /**
     * Like the default host above, these are read once from system properties when the class
     * loads, with built-in defaults otherwise; changing a property afterwards has no effect.
     */
    private static final String BASE_URL_NFT_SINGLE = System.getProperty("paytypelibrary.host.nftSingle", "https://nft-single.example");   // NFT 单品域名
    private static final String BASE_URL_NFT_MULTI = System.getProperty("paytypelibrary.host.nftMulti", "https://nft-multi.example");      // NFT 多品域名

    /****** 接口地址 ********/
    static String baseUrlSingle = BASE_URL_MIXIE;
    /**
     * Read only when building the multi-product page URL, and set by CashierPayMulti and
     * CashierPayMultiNFT.
     */
    private static String baseUrlMulti = BASE_URL_MIXIE;

    /**
     * Paths appended to baseUrlSingle; the package-private ones are used by the callback classes
     * for follow-up requests.
     */
    private static final String URL_GATEWAY = "/gateway/api";                                       // 统一下单
    static final String URL_MIXED = "/gateway/order/mixedpay";                                      // 公共混合支付
    static final String URL_MEMBER_WALLET = "/gateway/order/memberWallet";                          // 会员钱包
    static final String URL_LINKCODE = "/gateway/order/linkCodePayment";                            // 链接/码支付
    private static final String URL_QUICK = "/gateway/quick";                                       // 快捷支付
    static final String URL_QUICKPAY = "/gateway/order/quickPayment";                               // 快捷支付下单

    /****** 操作标识 ********/
    private static final String TAG = "PayUtil";                                                    // TAG：用于打印相关信息

    /****** 错误信息 ********/
    static final String ERR_NETWORK = "网络出错，请再试一次";                                          // 网络错误信息
    /**
     * ERR_NETWORK goes to listeners when a request fails, and ERR_EXCEPTION on parse or launch
     * errors.
     */
    static final String ERR_EXCEPTION = "出错啦，请再试一次";                                         // 其他错误信息

    /****** resultCode standard ********/
    public static final int PAY_CODE = 100;                                                         // resultCode

    /**
     * 单品接口
     */
    public static void CashierPaySingle(final Activity activity, String reqParamJson) {
        // Sets the host before delegating, because cashierPaySingle and its callbacks read
        // baseUrlSingle rather than a parameter. The empty listener discards every result, so
        // callers only see outcomes through onActivityResult, on paths that open a page.
        baseUrlSingle = BASE_URL_MIXIE;
        cashierPaySingle(activity, reqParamJson, new OnPayResultListener() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                // 空实现
            }

            @Override
            public void onError(String errorMsg) {
                // 空实现
            }
        });
    }

    /**
     * 单品接口， 带回调
     */
    public static void CashierPaySingle(final Activity activity, String reqParamJson, OnPayResultListener listener) {
        baseUrlSingle = BASE_URL_MIXIE;
        cashierPaySingle(activity, reqParamJson, listener);
    }

    /**
     * 单品NFT
     */
    public static void CashierPaySingleNFT(final Activity activity, String reqParamJson) {
        // Same flow as CashierPaySingle, but against the NFT single-product host.
        baseUrlSingle = BASE_URL_NFT_SINGLE;
        cashierPaySingle(activity, reqParamJson, new OnPayResultListener() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                // 空实现
            }

            @Override
            public void onError(String errorMsg) {
                // 空实现
            }
        });
    }

    /**
     * 单品NFT， 带回调
     */
    public static void CashierPaySingleNFT(final Activity activity, String reqParamJson, OnPayResultListener listener) {
        baseUrlSingle = BASE_URL_NFT_SINGLE;
        cashierPaySingle(activity, reqParamJson, listener);
    }


    private static void cashierPaySingle(final Activity activity, String reqParamJson, final OnPayResultListener listener) {
        // Handed to the dispatcher callback later. Besides the product code, only 02010005 and
        // 02010007 copy request values into it here.
        final OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject reqParamObject = new JSONObject(reqParamJson);
            // meta_option describes the calling app: a fixed platform s, the app name n, the
            // package id, and the merchant's jump_scheme as sc. It is sent as a one-element JSON
            // array, URL-encoded.
            Map<String, String> metaMap = new HashMap<>(); // 元数据
            metaMap.put("s", "Android");
            metaMap.put("n", AppUtils.getAppName(activity));
            String packageName = null;
            try {
                // A failed lookup only prints the stack trace, and id is then put as null.
                packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            metaMap.put("id", packageName);

            // getString throws JSONException when jump_scheme is absent, which ends in the onError
            // call at the bottom; the same holds for every required key read below.
            metaMap.put("sc", reqParamObject.getString("jump_scheme"));
            JSONObject jsonOb = new JSONObject(metaMap);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonOb);

            reqParamObject.put("meta_option", URLEncoder.encode(jsonArray.toString()));
            // Each value is overwritten with its encoded form, so the body carries these fields
            // URL-encoded inside the JSON.
            reqParamObject.put("mer_key", URLEncoder.encode(reqParamObject.getString("mer_key")));
            reqParamObject.put("notify_url", URLEncoder.encode(reqParamObject.getString("notify_url")));
            reqParamObject.put("return_url", URLEncoder.encode(reqParamObject.getString("return_url")));
            reqParamObject.put("goods_name", URLEncoder.encode(reqParamObject.getString("goods_name")));
            String productCode = reqParamObject.getString("product_code");
            orderInfo.setProductCode(productCode);

            // 包含小程序参数检测
            if ("02010005".equals(productCode)) {
                String payExtra = reqParamObject.getString("pay_extra");
                JSONObject payExtraObject = new JSONObject(payExtra);
                if (payExtraObject.has("wx_app_id") && payExtraObject.has("gh_ori_id")
                        && payExtraObject.has("path_url") && payExtraObject.has("miniProgramType")) {
                    orderInfo.setWxAppId(payExtraObject.getString("wx_app_id"));
                    orderInfo.setGhOriId(payExtraObject.getString("gh_ori_id"));
                    orderInfo.setPathUrl(payExtraObject.getString("path_url"));
                    orderInfo.setMiniProgramType(payExtraObject.getString("miniProgramType"));
                } else {
                    listener.onError("请检查[pay_extra]参数");
                    return;
                }
            }

            // pay_extra and sign are required for every product code here, not only for 02010005.
            reqParamObject.put("pay_extra", URLEncoder.encode(reqParamObject.getString("pay_extra")));
            reqParamObject.put("sign", URLEncoder.encode(reqParamObject.getString("sign")));
            if (reqParamObject.has("extend")) {
                // Decoding first makes already-encoded and raw input end up encoded exactly once.
                // For example, "x%3D1" decodes to "x=1" and re-encodes to "x%3D1". Raw "x=1" gives
                // the same result. See encodeOnce for a literal plus and a lone percent sign.
                reqParamObject.put("extend", encodeOnce(reqParamObject.getString("extend")));
            }
            if (reqParamObject.has("extend_params")) {
                reqParamObject.put("extend_params", encodeOnce(reqParamObject.getString("extend_params")));
            }

            // 包含链接/码支付
            if ("02010007".equals(productCode)) {
                // Kept on the OrderInfo so they return to the listener together with the H5 token
                // that the dispatcher adds.
                orderInfo.setMerOrderNo(reqParamObject.getString("mer_order_no"));
                orderInfo.setOrderAmt(reqParamObject.getString("order_amt"));
            }

            // 快捷支付
            if ("05030001".equals(productCode)) {
                // 05030001 never reaches the unified order endpoint, and the dispatcher has no
                // case for it.
                HttpPoster.postJson(activity,
                        baseUrlSingle + URL_QUICK,
                        reqParamObject.toString(),
                        new PayUtil$QuickPayTokenCallback(activity, listener));
                return;
            }
            // All other codes go to the unified order endpoint, and unsupported codes are rejected
            // only once its reply arrives.
            HttpPoster.postJson(activity,
                    baseUrlSingle + URL_GATEWAY,
                    reqParamObject.toString(),
                    new PayUtil$ProductDispatchCallback(productCode, activity, listener, orderInfo));
        } catch (JSONException e) {
            // Only JSONException is caught, so this message covers a malformed request string, a
            // missing required key, and a non-JSON pay_extra for 02010005.
            listener.onError("请检查请求参数");
        }
    }

    /**
     * 多品接口
     */
    public static void CashierPayMulti(final Activity activity, String reqParamJson) {
        // Sets the host for the page URL built at the end of cashierPayMulti.
        baseUrlMulti = BASE_URL_MIXIE;
        cashierPayMulti(activity, reqParamJson);
    }

    /**
     * 多品NFT
     */
    public static void CashierPayMultiNFT(final Activity activity, String reqParamJson) {
        baseUrlMulti = BASE_URL_NFT_MULTI;
        cashierPayMulti(activity, reqParamJson);
    }

    /**
     * Unlike the single-product flow, there is no listener. Every check failure is only logged
     * before returning, and success shows only through the launched activity's result.
     */
    private static void cashierPayMulti(final Activity activity, String reqParamJson) {
        final OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject reqParamObject = new JSONObject(reqParamJson);
            String tempProductCode = reqParamObject.getString("product_code");
            //需要调用Single接口的产品码
            List<String> singleCodeList = Arrays.asList("04010001", "04010003", "00000001");
            // These are the member-wallet codes that the dispatcher handles after a gateway call,
            // and this page flow makes no such call.
            if (singleCodeList.contains(tempProductCode)) {
                Log.i(TAG, "--ERR-- 请使用Single接口");
                return;
            }
            // Each getString throws if its key is absent. The catch below turns that into a log
            // line and a silent return.
            orderInfo.setVersion(reqParamObject.getString("version"));
            orderInfo.setMerNo(reqParamObject.getString("mer_no"));
            orderInfo.setMerKey(reqParamObject.getString("mer_key"));
            orderInfo.setMerOrderNo(reqParamObject.getString("mer_order_no"));
            orderInfo.setCreateTime(reqParamObject.getString("create_time"));
            orderInfo.setExpireTime(reqParamObject.getString("expire_time"));
            orderInfo.setOrderAmt(reqParamObject.getString("order_amt"));
            orderInfo.setNotifyUrl(reqParamObject.getString("notify_url"));
            orderInfo.setReturnUrl(reqParamObject.getString("return_url"));
            orderInfo.setCreateIp(reqParamObject.getString("create_ip"));
            orderInfo.setGoodsName(reqParamObject.getString("goods_name"));
            orderInfo.setStoreId(reqParamObject.getString("store_id"));
            orderInfo.setProductCode(reqParamObject.getString("product_code"));
            // Checking with has before getString gives each of these six keys its own log message
            // instead of the generic one in the catch.
            if (!reqParamObject.has("clear_cycle")) {
                Log.i(TAG, "--ERR-- 缺少[clear_cycle]参数");
                return;
            }
            orderInfo.setClearCycle(reqParamObject.getString("clear_cycle"));
            if (!reqParamObject.has("pay_extra")) {
                Log.i(TAG, "--ERR-- 缺少[pay_extra]参数");
                return;
            }
            orderInfo.setPayExtra(reqParamObject.getString("pay_extra"));
            if (!reqParamObject.has("accsplit_flag")) {
                Log.i(TAG, "--ERR-- 缺少[accsplit_flag]参数");
                return;
            }
            orderInfo.setAccsplitFlag(reqParamObject.getString("accsplit_flag"));
            if (!reqParamObject.has("jump_scheme")) {
                Log.i(TAG, "--ERR-- 缺少[jump_scheme]参数");
                return;
            }
            orderInfo.setJumpScheme(reqParamObject.getString("jump_scheme"));
            if (!reqParamObject.has("sign_type")) {
                Log.i(TAG, "--ERR-- 缺少[sign_type]参数");
                return;
            }
            orderInfo.setSignType(reqParamObject.getString("sign_type"));
            if (!reqParamObject.has("sign")) {
                Log.i(TAG, "--ERR-- 缺少[sign]参数");
                return;
            }
            orderInfo.setSign(reqParamObject.getString("sign"));

            // Optional keys are copied only when present; otherwise their setters are never
            // called, and the matching query parts below are left out.
            if (reqParamObject.has("activity_no")) {
                orderInfo.setActivityNo(reqParamObject.getString("activity_no"));//可选（非必填）
            }
            if (reqParamObject.has("benefit_amount")) {
                orderInfo.setBenefitAmount(reqParamObject.getString("benefit_amount"));//可选（非必填）
            }
            if (reqParamObject.has("extend")) {
                orderInfo.setExtend(reqParamObject.getString("extend"));//可选（非必填）
            }
            if (reqParamObject.has("limit_pay")) {
                orderInfo.setLimitPay(reqParamObject.getString("limit_pay"));//可选（非必填）
            }
            if (reqParamObject.has("channel_mid")) {
                orderInfo.setChannelMid(reqParamObject.getString("channel_mid"));//可选（非必填）
            }
            if (reqParamObject.has("extend_params")) {
                orderInfo.setExtendParams(reqParamObject.getString("extend_params"));//可选（非必填）
            }

            //微信小程序支付方法：01010005、02010005
            if (!TextUtils.isEmpty(tempProductCode) && (tempProductCode.contains("01010005") || tempProductCode.contains("02010005"))) {
                String payExtra = orderInfo.getPayExtra();
                JSONObject payExtraObject = new JSONObject(payExtra);
                if (payExtraObject.has("wx_app_id") && payExtraObject.has("gh_ori_id") && payExtraObject.has("path_url") && payExtraObject.has("miniProgramType")) {
                    orderInfo.setWxAppId(payExtraObject.getString("wx_app_id"));
                    orderInfo.setGhOriId(payExtraObject.getString("gh_ori_id"));
                    orderInfo.setPathUrl(payExtraObject.getString("path_url"));
                    orderInfo.setMiniProgramType(payExtraObject.getString("miniProgramType"));
                } else {
                    Log.i(TAG, "--ERR-- 请检查[pay_extra]参数");
                    return;
                }
            }
        } catch (Exception e) {
            // Catches any exception from the block, so a JSON error or a missing required key logs
            // this line and returns without starting anything.
            Log.i(TAG, "--ERR-- 缺少参数，请对照文档4.1节自行检查");
            return;
        }

        // Same meta_option content as the single-product flow, but built from the stored jump
        // scheme.
        Map<String, String> metaMap = new HashMap<>();// 元数据
        metaMap.put("s", "Android");
        metaMap.put("n", AppUtils.getAppName(activity));
        String packageName = null;
        try {
            packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        metaMap.put("id", packageName);
        metaMap.put("sc", orderInfo.getJumpScheme());
        JSONObject jsonOb = new JSONObject(metaMap);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonOb);

        String activityNoStr = "";
        String benefitAmountStr = "";
        String extendStr = "";
        String limitPayStr = "";
        String channelMidStr = "";
        String extendParamsStr = "";
        // Each optional part stays empty unless its value was copied above, so absent keys add
        // nothing to the query.
        if (orderInfo.getActivityNo() != null) {
            activityNoStr = "&activity_no=" + orderInfo.getActivityNo();
        }
        if (orderInfo.getBenefitAmount() != null) {
            benefitAmountStr = "&benefit_amount=" + orderInfo.getBenefitAmount();
        }
        if (orderInfo.getExtend() != null) {
            // extend and extend_params go through encodeOnce, so callers may pass them raw or
            // already encoded.
            extendStr = "&extend=" + encodeOnce(orderInfo.getExtend());
        }
        if (orderInfo.getLimitPay() != null) {
            limitPayStr = "&limit_pay=" + orderInfo.getLimitPay();
        }
        if (orderInfo.getChannelMid() != null) {
            channelMidStr = "&channel_mid=" + orderInfo.getChannelMid();
        }
        if (orderInfo.getExtendParams() != null) {
            extendParamsStr = "&extend_params=" + encodeOnce(orderInfo.getExtendParams());
        }

        Intent intent = new Intent(activity, SandWebActivity.class);
        // Only mer_key, notify_url, return_url, goods_name, pay_extra, meta_option and sign are
        // URL-encoded here. The other values are appended as given, so they must already be safe
        // in a query string.
        String params = "version=" + orderInfo.getVersion()
                + "&mer_no=" + orderInfo.getMerNo()
                + "&mer_key=" + URLEncoder.encode(orderInfo.getMerKey())
                + "&mer_order_no=" + orderInfo.getMerOrderNo()
                + "&create_time=" + orderInfo.getCreateTime()
                + "&expire_time=" + orderInfo.getExpireTime()
                + "&order_amt=" + orderInfo.getOrderAmt()
                + "&notify_url=" + URLEncoder.encode(orderInfo.getNotifyUrl())
                + "&return_url=" + URLEncoder.encode(orderInfo.getReturnUrl())
                + "&create_ip=" + orderInfo.getCreateIp()
                + "&goods_name=" + URLEncoder.encode(orderInfo.getGoodsName())
                + "&store_id=" + orderInfo.getStoreId()
                + "&product_code=" + orderInfo.getProductCode()
                + "&clear_cycle=" + orderInfo.getClearCycle()
                + "&pay_extra=" + URLEncoder.encode(orderInfo.getPayExtra())
                + "&meta_option=" + URLEncoder.encode(jsonArray.toString())
                + "&accsplit_flag=" + orderInfo.getAccsplitFlag()
                + activityNoStr
                + benefitAmountStr
                + extendStr
                + limitPayStr
                + channelMidStr
                + extendParamsStr
                + "&sign_type=" + orderInfo.getSignType()
                + "&sign=" + URLEncoder.encode(orderInfo.getSign());

        // For example, version 1.0 and mer_no 123 give the multi host followed by
        // /pay/sdk?version=1.0&mer_no=123&mer_key=... and so on.
        String url = baseUrlMulti + "/pay/sdk?" + params;
        Bundle extras = new Bundle();
        extras.putString("url", url);
        // The whole OrderInfo goes to SandWebActivity as a Serializable extra, alongside the URL.
        extras.putSerializable("orderInfo", orderInfo);//序列化
        intent.putExtras(extras);
        // The result returns to the host activity's onActivityResult with requestCode PAY_CODE,
        // which is 100.
        activity.startActivityForResult(intent, PAY_CODE);
    }

    /**
     * Decodes, then encodes, so that already-encoded and raw input end up encoded exactly once. A
     * plus is kept as a plus, and a value that isn't valid percent-encoding (a lone percent sign)
     * is raw, so it is encoded as given.
     */
    private static String encodeOnce(String value) {
        try {
            // Without the replace, "a+b" would decode to "a b" and reach the server as a space.
            // With it, "a+b" becomes "a%2Bb", decodes to "a+b" and encodes back to "a%2Bb".
            return URLEncoder.encode(URLDecoder.decode(value.replace("+", "%2B")));
        } catch (IllegalArgumentException e) {
            // URLDecoder rejects a percent sign that is not followed by two hex digits, so "50%"
            // throws above and is encoded directly as "50%25".
            return URLEncoder.encode(value);
        }
    }

    private void showErrMessage(Activity activity, String msg) {
    }
}
