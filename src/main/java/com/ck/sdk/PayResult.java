/*
 * Records a finished payment. The product ID and name can be read back, while the pay-SDK type and
 * price are stored through setters; unset ints read as 0.
 */
package com.ck.sdk;

/**
 * 支付结果
 */
public class PayResult {

    private String productID;
    private String productName;
    private int paySdkType;
    private int price;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
