/*
 * Holds a user profile as a flat, mutable record. It covers identity and contact fields, sex,
 * score, level and VIP data, login tracking, cook-related texts and status, shop and city links,
 * two loc_ doubles, activity counters and preference texts. Each private field has a getter and
 * setter named after it with the underscores intact, and none of them checks, converts or copies
 * the value. The class is Serializable under a fixed version id and is marked Cloneable, and
 * toString renders most, but not all, fields for logging.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * Marking the class Cloneable lets Object.clone make a field-by-field shallow copy without
 * throwing CloneNotSupportedException. Because clone is not overridden here, it stays protected
 * and can only be called from this class, its package or subclasses. Every field is a String, int
 * or double, so a shallow copy shares no mutable state.
 */
public class CustomerJson implements Serializable, Cloneable{

    /**
     * The value is fixed at 1L. While it stays the same, data serialized with an earlier set of
     * fields still deserializes: added fields take their defaults and removed ones are ignored.
     */
    private static final long serialVersionUID = 1L;

    private int user_id;
    private String real_name;
    private String user_name;
    private String nickname;
    private String head_img_small;
    private String head_img_large;
    //用户性别
    private int customer_sex=0;
    /**
     * Dates and times in this class (birthday, vip_limit_time, last_login_time) are plain strings,
     * so no format is enforced here.
     */
    private String birthday;
    private String cellphone;
    private String email;
    //用户积分
    private int customer_score;
    //用户等级
    private int customer_level;
    /**
     * This is a numeric code with no range check; like every int field here, it reads 0 until it
     * is set.
     */
    private int customer_type;
    //VIP类型
    private int vip_type;
    //VIP等级
    private int vip_lever;
    //VIP到期时间
    private String vip_limit_time;
    private String last_login_time;
    /**
     * This count is stored separately from last_login_time, and nothing in this class updates one
     * when the other changes, so callers have to keep the pair consistent.
     */
    private int coninue_login_num;
    /**
     * The cook_ text fields accept any string, including null, with no length or content checks.
     */
    private String cook_job;
    private String cook_img;
    private String cook_info;
    private String cook_honor;
    private int cook_status;
    private String cook_approve_info;
    private String cook_works;
    private String recommend_phone;
    /**
     * This is held as a String even though user_id is an int. It is never checked to be numeric,
     * and its accessors take and return text.
     */
    private String recommend_user_id;
    /**
     * The value is 0, the int default, until a shop is assigned; the class itself gives 0 no
     * special meaning.
     */
    private int shop_id;
    private String residence_addr;
    private String signature;
    private int city_id;
    private String city_name;
    /**
     * The two loc_ fields are plain doubles stored exactly as given, with no range limit or
     * rounding.
     */
    private double loc_ns;
    private double loc_we;
    /**
     * These counters are set by callers, not derived from any collection, so they only reflect the
     * value last assigned.
     */
    private int blog_num;
    private int activity_num;
    private int order_num;
    private int concerned_num;
    private int cook_order_num;
    /**
     * The fields from customer_pref to cook_expert, plus cook_honor_level further down, are left
     * out of toString, so they never appear in its output.
     */
    private String customer_pref;
    private String special_pref;
    private String interest;
    private String cook_conpany;
    private String cook_work_life;
    private String honor_imgs;
    private String cook_expert;


    /**
     * Each pair below returns or overwrites its field directly. A setter given null stores null,
     * which toString then prints as the word null.
     */
    public String getCustomer_pref() {
        return customer_pref;
    }

    public void setCustomer_pref(String customer_pref) {
        this.customer_pref = customer_pref;
    }

    public String getSpecial_pref() {
        return special_pref;
    }

    public void setSpecial_pref(String special_pref) {
        this.special_pref = special_pref;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getCook_conpany() {
        return cook_conpany;
    }

    public void setCook_conpany(String cook_conpany) {
        this.cook_conpany = cook_conpany;
    }

    public String getCook_work_life() {
        return cook_work_life;
    }

    public void setCook_work_life(String cook_work_life) {
        this.cook_work_life = cook_work_life;
    }

    public String getHonor_imgs() {
        return honor_imgs;
    }

    public void setHonor_imgs(String honor_imgs) {
        this.honor_imgs = honor_imgs;
    }

    public String getCook_expert() {
        return cook_expert;
    }

    public void setCook_expert(String cook_expert) {
        this.cook_expert = cook_expert;
    }

    /**
     * The getter name keeps the underscore, so introspection derives the property name user_id
     * from it.
     */
    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public String getReal_name() {
        return real_name;
    }
    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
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
    public String getHead_img_large() {
        return head_img_large;
    }
    public void setHead_img_large(String head_img_large) {
        this.head_img_large = head_img_large;
    }
    public int getCustomer_sex() {
        return customer_sex;
    }
    public void setCustomer_sex(int customer_sex) {
        this.customer_sex = customer_sex;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getCellphone() {
        return cellphone;
    }
    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public int getCustomer_score() {
        return customer_score;
    }
    public void setCustomer_score(int customer_score) {
        this.customer_score = customer_score;
    }
    public int getCustomer_level() {
        return customer_level;
    }
    public void setCustomer_level(int customer_level) {
        this.customer_level = customer_level;
    }
    public int getCustomer_type() {
        return customer_type;
    }
    public void setCustomer_type(int customer_type) {
        this.customer_type = customer_type;
    }
    public int getVip_type() {
        return vip_type;
    }
    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    /**
     * These accessors read and write vip_lever. The property name follows this spelling, so
     * callers that match by name must use it.
     */
    public int getVip_lever() {
        return vip_lever;
    }
    public void setVip_lever(int vip_lever) {
        this.vip_lever = vip_lever;
    }
    public String getVip_limit_time() {
        return vip_limit_time;
    }
    public void setVip_limit_time(String vip_limit_time) {
        this.vip_limit_time = vip_limit_time;
    }
    public String getLast_login_time() {
        return last_login_time;
    }
    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }
    public int getConinue_login_num() {
        return coninue_login_num;
    }
    public void setConinue_login_num(int coninue_login_num) {
        this.coninue_login_num = coninue_login_num;
    }
    public String getCook_job() {
        return cook_job;
    }
    public void setCook_job(String cook_job) {
        this.cook_job = cook_job;
    }
    public String getCook_img() {
        return cook_img;
    }
    public void setCook_img(String cook_img) {
        this.cook_img = cook_img;
    }
    public String getCook_info() {
        return cook_info;
    }
    public void setCook_info(String cook_info) {
        this.cook_info = cook_info;
    }
    public String getCook_honor() {
        return cook_honor;
    }
    public void setCook_honor(String cook_honor) {
        this.cook_honor = cook_honor;
    }
    public int getCook_status() {
        return cook_status;
    }
    public void setCook_status(int cook_status) {
        this.cook_status = cook_status;
    }
    public String getCook_approve_info() {
        return cook_approve_info;
    }
    public void setCook_approve_info(String cook_approve_info) {
        this.cook_approve_info = cook_approve_info;
    }
    public String getCook_works() {
        return cook_works;
    }
    public void setCook_works(String cook_works) {
        this.cook_works = cook_works;
    }
    public int getShop_id() {
        return shop_id;
    }
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getResidence_addr() {
        return residence_addr;
    }
    public void setResidence_addr(String residence_addr) {
        this.residence_addr = residence_addr;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public String getRecommend_user_id() {
        return recommend_user_id;
    }
    public void setRecommend_user_id(String recommend_user_id) {
        this.recommend_user_id = recommend_user_id;
    }
    public String getRecommend_phone() {
        return recommend_phone;
    }
    public void setRecommend_phone(String recommend_phone) {
        this.recommend_phone = recommend_phone;
    }
    public int getCity_id() {
        return city_id;
    }
    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }
    public String getCity_name() {
        return city_name;
    }
    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
    public double getLoc_ns() {
        return loc_ns;
    }
    public void setLoc_ns(double loc_ns) {
        this.loc_ns = loc_ns;
    }
    public double getLoc_we() {
        return loc_we;
    }
    public void setLoc_we(double loc_we) {
        this.loc_we = loc_we;
    }
    public int getBlog_num() {
        return blog_num;
    }
    public void setBlog_num(int blog_num) {
        this.blog_num = blog_num;
    }
    public int getActivity_num() {
        return activity_num;
    }
    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }
    public int getOrder_num() {
        return order_num;
    }
    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
    public int getConcerned_num() {
        return concerned_num;
    }
    public void setConcerned_num(int concerned_num) {
        this.concerned_num = concerned_num;
    }
    public int getCook_order_num() {
        return cook_order_num;
    }
    public void setCook_order_num(int cook_order_num) {
        this.cook_order_num = cook_order_num;
    }
    /**
     * This method is static, so JavaBeans introspection does not report it as an instance
     * property; it only returns the constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, from user_id through cook_order_num. A null String
        // field appears as null, and a double such as loc_ns prints in Double.toString form, for
        // example 0.0 when unset.
        return "CustomerJson [user_id=" + user_id + ", real_name=" + real_name
                + ", user_name=" + user_name + ", nickname=" + nickname
                + ", head_img_small=" + head_img_small + ", head_img_large="
                + head_img_large + ", customer_sex=" + customer_sex
                + ", birthday=" + birthday + ", cellphone=" + cellphone
                + ", email=" + email + ", customer_score=" + customer_score
                + ", customer_level=" + customer_level + ", customer_type="
                + customer_type + ", vip_type=" + vip_type + ", vip_lever="
                + vip_lever + ", vip_limit_time=" + vip_limit_time
                + ", last_login_time=" + last_login_time
                + ", coninue_login_num=" + coninue_login_num + ", cook_job="
                + cook_job + ", cook_img=" + cook_img + ", cook_info="
                + cook_info + ", cook_honor=" + cook_honor + ", cook_status="
                + cook_status + ", cook_approve_info=" + cook_approve_info
                + ", cook_works=" + cook_works + ", shop_id=" + shop_id
                + ", residence_addr=" + residence_addr + ", signature="
                + signature + ", recommend_user_id=" + recommend_user_id
                + ", recommend_phone=" + recommend_phone + ", city_id="
                + city_id + ", city_name=" + city_name + ", loc_ns=" + loc_ns
                + ", loc_we=" + loc_we + ", blog_num=" + blog_num
                + ", activity_num=" + activity_num + ", order_num=" + order_num
                + ", concerned_num=" + concerned_num + ", cook_order_num="
                + cook_order_num + "]";
    }
    /**
     * These are the accessors for cook_honor_level, whose field is declared after them. Java field
     * order does not change behaviour, and serialization handles this field like any other,
     * although toString does not print it.
     */
    public String getCook_honor_level() {
        return cook_honor_level;
    }
    public void setCook_honor_level(String cook_honor_level) {
        this.cook_honor_level = cook_honor_level;
    }
    private String cook_honor_level;

}
