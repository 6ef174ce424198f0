package com.wechat.tools.sdk.core.web.model;

/**
 * A purchase result that a page reports: the price, the image path and the goods id.
 */
public class AdCallback {
    private final String price;
    private final String imagePath;
    private final String goodsId;

    public AdCallback(String price, String imagePath, String goodsId) {
        this.price = price;
        this.imagePath = imagePath;
        this.goodsId = goodsId;
    }

    public String getPrice() {
        return price;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
