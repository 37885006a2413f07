/*
 * Holds one product menu: its id, the owning shop id, a name, a description, an image string and a
 * product_id kept as text. Each field has a direct getter and setter, and toString prints all six.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class ProductMenuJson   implements Serializable{

    /**
     * The value is kept at 1L explicitly; changing it makes previously serialized menus fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int product_menu_id;
    private int shop_id;
    private String product_menu_name;
    private String product_menu_desp;
    private String product_menu_img;
    /**
     * Unlike in ProductJson, product_id here is a String, so it is not parsed or checked as a
     * number and can hold whatever text the caller stores.
     */
    private String product_id;

    public int getProduct_menu_id() {
        return product_menu_id;
    }
    public void setProduct_menu_id(int product_menu_id) {
        this.product_menu_id = product_menu_id;
    }
    public int getShop_id() {
        return shop_id;
    }
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    public String getProduct_menu_name() {
        return product_menu_name;
    }
    public void setProduct_menu_name(String product_menu_name) {
        this.product_menu_name = product_menu_name;
    }
    public String getProduct_menu_desp() {
        return product_menu_desp;
    }
    public void setProduct_menu_desp(String product_menu_desp) {
        this.product_menu_desp = product_menu_desp;
    }
    public String getProduct_menu_img() {
        return product_menu_img;
    }
    public void setProduct_menu_img(String product_menu_img) {
        this.product_menu_img = product_menu_img;
    }
    public String getProduct_id() {
        return product_id;
    }
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    /**
     * This method is static, so it is not an instance bean property; it only returns the constant
     * 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    @Override
    public String toString() {
        return "ProductMenuJson [product_menu_id=" + product_menu_id
                + ", shop_id=" + shop_id + ", product_menu_name="
                + product_menu_name + ", product_menu_desp="
                + product_menu_desp + ", product_menu_img=" + product_menu_img
                + ", product_id=" + product_id + "]";
    }




}
