/*
 * Holds one product row: ids for the product, its shop, type and city; the shop and product names;
 * two image strings; a description; a spec text; a special flag; and three float prices. Plain
 * getters and setters read and overwrite each field with no checks. toString prints every field
 * except shop_name.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class ProductJson implements Serializable{

    /**
     * The value is fixed at 1L, so serialized instances stay readable after fields are added, as
     * long as this value is kept.
     */
    private static final long serialVersionUID = 1L;

    private int product_id;
    private int shop_id;
    private String shop_name;
    private String product_name;
    private String product_imgs_small;
    private String product_imgs_large;
    private String product_desp;
    /**
     * Prices are floats, so a value such as 0.1f is held as the nearest binary value,
     * 0.100000001490116..., and sums of many prices can drift away from the decimal total.
     */
    private float current_price;
    /**
     * This is an int flag with no range check; any value a caller sets is kept.
     */
    private int is_special;
    private int type_id;
    private float original_price;
    private float sign_price;
    private String product_spec;
    private int city_id;

    /**
     * The accessors only loosely follow field order: shop_id and shop_name come first. Every pair
     * is a direct read or write.
     */
    public int getShop_id() {
        return shop_id;
    }
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    public String getShop_name() {
        return shop_name;
    }
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    public int getProduct_id() {
        return product_id;
    }
    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
    public String getProduct_name() {
        return product_name;
    }
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    public String getProduct_imgs_small() {
        return product_imgs_small;
    }
    public void setProduct_imgs_small(String product_imgs_small) {
        this.product_imgs_small = product_imgs_small;
    }
    public String getProduct_imgs_large() {
        return product_imgs_large;
    }
    public void setProduct_imgs_large(String product_imgs_large) {
        this.product_imgs_large = product_imgs_large;
    }
    public String getProduct_desp() {
        return product_desp;
    }
    public void setProduct_desp(String product_desp) {
        this.product_desp = product_desp;
    }
    public float getCurrent_price() {
        return current_price;
    }
    public void setCurrent_price(float current_price) {
        this.current_price = current_price;
    }
    public int getIs_special() {
        return is_special;
    }
    public void setIs_special(int is_special) {
        this.is_special = is_special;
    }
    public int getType_id() {
        return type_id;
    }
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
    public float getOriginal_price() {
        return original_price;
    }
    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }
    public float getSign_price() {
        return sign_price;
    }
    public void setSign_price(float sign_price) {
        this.sign_price = sign_price;
    }
    public String getProduct_spec() {
        return product_spec;
    }
    public void setProduct_spec(String product_spec) {
        this.product_spec = product_spec;
    }

    public int getCity_id() {
        return city_id;
    }
    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }


    @Override
    public String toString() {
        // shop_name is the only field left out, so two products that differ only in shop name
        // print identically. Float prices print via Float.toString, for example 0.0 when unset.
        return "ProductJson [product_id=" + product_id + ", shop_id=" + shop_id
                + ", product_name=" + product_name
                + ", product_imgs_small=" + product_imgs_small
                + ", product_imgs_large=" + product_imgs_large
                + ", product_desp=" + product_desp + ", current_price="
                + current_price + ", is_special=" + is_special + ", type_id="
                + type_id + ", original_price=" + original_price
                + ", sign_price=" + sign_price + ", product_spec="
                + product_spec + ", city_id=" + city_id + "]";
    }



}
