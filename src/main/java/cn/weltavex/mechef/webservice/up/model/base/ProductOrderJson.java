/*
 * Holds one product order. It covers ids and a code, shop and creator ids, contact name, phone and
 * address, several time strings, status, payment and evaluation codes, a float total, notes,
 * invoice data, a coupon code, an appointment time and a voice message, plus the name, image and
 * id of a product. Every field is reached through a direct getter and setter with no checking or
 * conversion. toString prints the order fields through voice_msg but leaves out coupon_code,
 * appt_time and the three product fields.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class ProductOrderJson implements Serializable{

    /**
     * The id is set explicitly. As long as it stays the same, orders serialized before fields were
     * added still load, with new fields at their defaults.
     */
    private static final long serialVersionUID = 8007867760701008809L;

    private int product_order_id;
    /**
     * The order is identified both by the int product_order_id and by this text code, and nothing
     * here keeps the two in step.
     */
    private String  product_order_code;
    private int shop_id;
    private int create_user_id;
    private String contact_name;
    private String contact_phone;
    private String contact_addr;
    /**
     * create_time, confirm_time, end_time and appt_time are plain strings. No format is applied to
     * them here, and no check that confirm_time comes after create_time.
     */
    private String create_time;
    /**
     * Status, payment, invoice and evaluation values are ints stored as given; each reads 0 until
     * it is set.
     */
    private int order_status;
    private int pay_option;
    /**
     * The total is a float. If callers add item prices into it, each 0.1f is really
     * 0.100000001490116..., so the result can differ slightly from the decimal sum.
     */
    private float total_price;
    private String order_note;
    private String confirm_time;
    private String end_time;
    private int invoice_need;
    private String invoice_note;
    private int order_eval_status;
    private String coupon_code;
    private String appt_time;
    private String voice_msg;


    /**
     * These three fields describe a single product per order object. Their accessors sit after
     * toString, and they are not part of its output.
     */
    private String product_name;
    private String product_img;
    private int product_id;
    public int getProduct_order_id() {
        return product_order_id;
    }
    public void setProduct_order_id(int product_order_id) {
        this.product_order_id = product_order_id;
    }
    public String getProduct_order_code() {
        return product_order_code;
    }
    public void setProduct_order_code(String product_order_code) {
        this.product_order_code = product_order_code;
    }
    public int getShop_id() {
        return shop_id;
    }
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    public int getCreate_user_id() {
        return create_user_id;
    }
    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }
    public String getContact_name() {
        return contact_name;
    }
    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }
    public String getContact_phone() {
        return contact_phone;
    }
    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }
    public String getContact_addr() {
        return contact_addr;
    }
    public void setContact_addr(String contact_addr) {
        this.contact_addr = contact_addr;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public int getOrder_status() {
        return order_status;
    }
    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }
    public int getPay_option() {
        return pay_option;
    }
    public void setPay_option(int pay_option) {
        this.pay_option = pay_option;
    }
    public float getTotal_price() {
        return total_price;
    }
    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }
    public String getOrder_note() {
        return order_note;
    }
    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }
    public String getConfirm_time() {
        return confirm_time;
    }
    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }
    public String getEnd_time() {
        return end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public int getInvoice_need() {
        return invoice_need;
    }
    public void setInvoice_need(int invoice_need) {
        this.invoice_need = invoice_need;
    }
    public String getInvoice_note() {
        return invoice_note;
    }
    public void setInvoice_note(String invoice_note) {
        this.invoice_note = invoice_note;
    }
    public int getOrder_eval_status() {
        return order_eval_status;
    }
    public void setOrder_eval_status(int order_eval_status) {
        this.order_eval_status = order_eval_status;
    }
    public String getVoice_msg() {
        return voice_msg;
    }
    public void setVoice_msg(String voice_msg) {
        this.voice_msg = voice_msg;
    }
    public String getCoupon_code() {
        return coupon_code;
    }
    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }
    public String getAppt_time() {
        return appt_time;
    }
    public void setAppt_time(String appt_time) {
        this.appt_time = appt_time;
    }


    @Override
    public String toString() {
        // Concatenates the fields in declaration order through invoice_note, then
        // order_eval_status and voice_msg, skipping coupon_code and appt_time. Two orders that
        // differ only in coupon or appointment time therefore print the same, and null strings
        // print as null.
        return "ProductOrderJson [product_order_id=" + product_order_id
                + ", product_order_code=" + product_order_code + ", shop_id="
                + shop_id + ", create_user_id=" + create_user_id
                + ", contact_name=" + contact_name + ", contact_phone="
                + contact_phone + ", contact_addr=" + contact_addr
                + ", create_time=" + create_time + ", order_status="
                + order_status + ", pay_option=" + pay_option
                + ", total_price=" + total_price + ", order_note=" + order_note
                + ", confirm_time=" + confirm_time + ", end_time=" + end_time
                + ", invoice_need=" + invoice_need + ", invoice_note="
                + invoice_note + ", order_eval_status=" + order_eval_status
                + ", voice_msg=" + voice_msg + "]";
    }

    public String getProduct_name() {
        return product_name;
    }
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    public String getProduct_img() {
        return product_img;
    }
    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }
    public int getProduct_id() {
        return product_id;
    }
    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

}
