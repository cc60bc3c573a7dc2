/*
 * Mutable bean carrying an order from the game to a payment plugin; the setters store values
 * unchanged. Price is an int in the smallest currency unit, so 6.99 is passed as 699. The order id
 * and pay method are plain strings.
 */
package com.ck.sdk;

/**
 * 支付参数
 */
public class PayParams {

    private String productId;
    private String productName;
    private String productDesc;
    // 价格，单位：分
    private int price;
    private String currency;
    // 游戏透传参数
    private String extension;
    // 游戏服务器支付回调地址
    private String payNotifyUrl;
    private String roleId;
    private String serverId;
    // CK订单号
    private String orderID;
    // 支付方式(pay_sdk)，默认141
    private String paySdk;

    public String getProductId() {
        return productId;
    }

    /**
     * No field has a default assigned, so unset strings read as null and price reads as 0.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    /**
     * There is no range check: zero or negative prices are stored as given.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }
}
