/*
 * Carries one payment through the library. PayUtil fills the request fields from the host's JSON
 * order, where a key such as mer_order_no maps to merOrderNo. The object then travels as the
 * Serializable orderInfo extra into the web pages. The pages or the gateway callback write the
 * result fields before it goes back to the host. Every field is a String with a plain getter and
 * setter, no checks and a null default, so a key the order lacks stays null.
 */
package com.pay.paytypelibrary.base;

import java.io.Serializable;

/**
 * 订单信息：下单参数与支付结果，经 Bundle 在支付页面与宿主之间传递
 */
public class OrderInfo implements Serializable {

    /**
     * Request fields from version through sign are kept exactly as the host sent them; orderAmt
     * "0.01", for example, stays a string and is never parsed as a number.
     */
    private String version;
    private String merNo;
    private String merKey;
    /**
     * Goes back unchanged in every result, so the host can match a result to its order; the tests
     * expect A1001 after each page closes.
     */
    private String merOrderNo;
    private String createTime;
    private String expireTime;
    private String orderAmt;
    private String notifyUrl;
    private String returnUrl;
    private String createIp;
    private String goodsName;
    private String storeId;
    /**
     * Selects the payment flow: 02010006 suits the multi entry, while 04010001 is refused there
     * and opens the wallet page through the single entry.
     */
    private String productCode;
    private String clearCycle;
    /**
     * Holds JSON text; for product 02010005 it must contain wx_app_id, gh_ori_id, path_url and
     * miniProgramType, which end up in wxAppId, ghOriId, pathUrl and miniProgramType.
     */
    private String payExtra;
    private String accsplitFlag;
    /**
     * Sent to the gateway as the sc entry of meta_option; a single payment without it fails with
     * 请检查请求参数.
     */
    private String jumpScheme;
    private String signType;
    private String sign;
    /**
     * activityNo, extend and extendParams are optional and appear in the multi cashier URL only
     * when the order has them.
     */
    private String activityNo;
    private String benefitAmount;
    private String extend;
    private String limitPay;
    private String channelMid;
    private String extendParams;
    /**
     * These four are filled from payExtra, not from top-level order keys.
     */
    private String wxAppId;
    private String ghOriId;
    private String pathUrl;
    private String miniProgramType;
    private String tokenId;
    /**
     * Set from the mixed-pay answer for 02030001, or from the tn of a unionpays link.
     */
    private String tradeNo;
    /**
     * Set by 02040001 or by a sandpays link; there the qr value sandpay:SN1 is stored as SN1,
     * without its prefix.
     */
    private String sandTn;
    /**
     * Set by 02000002 with its prefix kept (sandpay:TNA1001), or from the url parameter of a
     * linkpays link.
     */
    private String tradeUrl;
    /**
     * Set by H5 codes such as 02010007, or from the token_id of an appletpays link.
     */
    private String h5UrlTokenId;
    /**
     * Set only when a dceppays link reports code=OK, and it then holds "0"; code=fail leaves the
     * page open with no result.
     */
    private String dcpRetCode;
    private String h5PayResAction;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMerNo() {
        return merNo;
    }

    public void setMerNo(String merNo) {
        this.merNo = merNo;
    }

    public String getMerKey() {
        return merKey;
    }

    public void setMerKey(String merKey) {
        this.merKey = merKey;
    }

    public String getMerOrderNo() {
        return merOrderNo;
    }

    public void setMerOrderNo(String merOrderNo) {
        this.merOrderNo = merOrderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getClearCycle() {
        return clearCycle;
    }

    public void setClearCycle(String clearCycle) {
        this.clearCycle = clearCycle;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    public String getAccsplitFlag() {
        return accsplitFlag;
    }

    public void setAccsplitFlag(String accsplitFlag) {
        this.accsplitFlag = accsplitFlag;
    }

    public String getJumpScheme() {
        return jumpScheme;
    }

    public void setJumpScheme(String jumpScheme) {
        this.jumpScheme = jumpScheme;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getBenefitAmount() {
        return benefitAmount;
    }

    public void setBenefitAmount(String benefitAmount) {
        this.benefitAmount = benefitAmount;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getLimitPay() {
        return limitPay;
    }

    public void setLimitPay(String limitPay) {
        this.limitPay = limitPay;
    }

    public String getChannelMid() {
        return channelMid;
    }

    public void setChannelMid(String channelMid) {
        this.channelMid = channelMid;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getGhOriId() {
        return ghOriId;
    }

    public void setGhOriId(String ghOriId) {
        this.ghOriId = ghOriId;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(String miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSandTn() {
        return sandTn;
    }

    public void setSandTn(String sandTn) {
        this.sandTn = sandTn;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }

    public String getH5UrlTokenId() {
        return h5UrlTokenId;
    }

    public void setH5UrlTokenId(String h5UrlTokenId) {
        this.h5UrlTokenId = h5UrlTokenId;
    }

    public String getDcpRetCode() {
        return dcpRetCode;
    }

    public void setDcpRetCode(String dcpRetCode) {
        this.dcpRetCode = dcpRetCode;
    }

    public String getH5PayResAction() {
        return h5PayResAction;
    }

    public void setH5PayResAction(String h5PayResAction) {
        this.h5PayResAction = h5PayResAction;
    }
}
