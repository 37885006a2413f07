/*
 * Carries one restaurant record as a plain mutable bean with a get/set pair per field; no method
 * checks, converts or links values. The property names keep their underscore form, so any mapper
 * that binds by getter or field name sees keys such as shop_id and shop_name. A field that is
 * never set keeps its Java default: 0 for the ints, 0.0 for the doubles and null for the strings.
 * toString is the one method that reads many fields at once.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 餐厅信息 实体类 shop
 *
 */
public class ShopJson implements Serializable {


    /**
     * Fixed stream version id, so serialized instances stay readable after changes Java
     * serialization treats as compatible, such as adding a field, while renaming or retyping a
     * field breaks the match with older streams.
     */
    private static final long serialVersionUID = 6167385428662831975L;

    private int shop_id;       //餐厅ID
    
    private int user_id;       //创建(者)用户id(非登录用户)
    
    private String user_name;  //用户名
    
    private String shop_name;  //餐厅名
    
    private String shop_phone; //餐厅电话
    
    private String shop_email; //餐厅email
    
    private String shop_fax;   //餐厅传真
    
    /**
     * Kept as a single string rather than a list, so callers split it themselves; nothing here
     * checks that it matches shop_imgs_large item for item.
     */
    private String shop_imgs_small;  //餐厅缩略图,用,号分隔(HTTP URL)
    
    private String shop_imgs_large;  //餐厅大图,用,号分隔(HTTP URL)
    
    /**
     * Both coordinates are plain doubles with no unit or range check, and an unset position reads
     * as 0.0, 0.0, which cannot be told apart from a stored point at that spot.
     */
    private double shop_loc_ns;       //餐厅位置南北
    
    private double shop_loc_we;        //餐厅位置西东
    
    private String shop_desp;          //描述
    
    private String shop_special;       //特色
    
    private String shop_addr;          //地址
    
    private int blog_user_id;          //关注id
    
    private int city_id;               //城市id
    
    /**
     * This field and the three after it describe the owner and counts rather than the shop itself,
     * and their accessors sit below toString.
     */
    private String nickname;           //店主的昵称
    
    private String head_img_small;     //店主头像
    
    /**
     * Counts are stored exactly as given; no setter keeps them non-negative or in step with any
     * list of items.
     */
    private int concerned_num;         //赏识餐厅数量
    
    private int blog_num;              //餐厅博客数量

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }

    public String getShop_email() {
        return shop_email;
    }

    public void setShop_email(String shop_email) {
        this.shop_email = shop_email;
    }

    public String getShop_fax() {
        return shop_fax;
    }

    public void setShop_fax(String shop_fax) {
        this.shop_fax = shop_fax;
    }

    public String getShop_imgs_small() {
        return shop_imgs_small;
    }

    public void setShop_imgs_small(String shop_imgs_small) {
        this.shop_imgs_small = shop_imgs_small;
    }

    public String getShop_imgs_large() {
        return shop_imgs_large;
    }

    public void setShop_imgs_large(String shop_imgs_large) {
        this.shop_imgs_large = shop_imgs_large;
    }

    public double getShop_loc_ns() {
        return shop_loc_ns;
    }

    public void setShop_loc_ns(double shop_loc_ns) {
        this.shop_loc_ns = shop_loc_ns;
    }

    public double getShop_loc_we() {
        return shop_loc_we;
    }

    public void setShop_loc_we(double shop_loc_we) {
        this.shop_loc_we = shop_loc_we;
    }

    public String getShop_desp() {
        return shop_desp;
    }

    public void setShop_desp(String shop_desp) {
        this.shop_desp = shop_desp;
    }

    public String getShop_special() {
        return shop_special;
    }

    public void setShop_special(String shop_special) {
        this.shop_special = shop_special;
    }

    public String getShop_addr() {
        return shop_addr;
    }

    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }

    public int getBlog_user_id() {
        return blog_user_id;
    }

    public void setBlog_user_id(int blog_user_id) {
        this.blog_user_id = blog_user_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    /**
     * Concatenates fields in declaration order from shop_id through city_id; nickname,
     * head_img_small, concerned_num and blog_num are not part of the text, so a field shows up
     * here only if it is added by hand. A null string prints as the word null, e.g. an unset fax
     * gives "shop_fax=null".
     */
    @Override
    public String toString() {
        return "ShopJson [shop_id=" + shop_id + ", user_id=" + user_id
                + ", user_name=" + user_name + ", shop_name=" + shop_name
                + ", shop_phone=" + shop_phone + ", shop_email=" + shop_email
                + ", shop_fax=" + shop_fax + ", shop_imgs_small="
                + shop_imgs_small + ", shop_imgs_large=" + shop_imgs_large
                + ", shop_loc_ns=" + shop_loc_ns + ", shop_loc_we="
                + shop_loc_we + 
                ", shop_desp=" + shop_desp + ", shop_special="
                + shop_special + ", shop_addr=" + shop_addr
                + ", blog_user_id=" + blog_user_id + ", city_id=" + city_id
                + "]";
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img_small() {
        return head_img_small;
    }

    public void setHead_img_small(String head_img_small) {
        this.head_img_small = head_img_small;
    }

    public int getConcerned_num() {
        return concerned_num;
    }

    public void setConcerned_num(int concerned_num) {
        this.concerned_num = concerned_num;
    }

    public int getBlog_num() {
        return blog_num;
    }

    public void setBlog_num(int blog_num) {
        this.blog_num = blog_num;
    }


}
