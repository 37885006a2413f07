/*
 * Carries one record that links a concern-side user (id and nickname) to a concerned-side user (id
 * and nickname), along with its own id and a time kept as text. Each private field has a matching
 * getter and setter whose name keeps the field's underscore spelling, so JavaBeans introspection
 * exposes properties such as concern_id. The accessors do no checking or conversion. toString
 * prints all six fields.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class ConcernJson implements  Serializable{


    /**
     * Because this number is set explicitly, Java serialization keeps reading streams written
     * before fields were added, as long as the number stays unchanged.
     */
    private static final long serialVersionUID = 8342185627118111125L;

    private int concern_id;
    private int concern_user_id;
    private String concern_nickname;
    private int concerned_user_id;
    private String concerned_nickname;
    /**
     * The time is stored as text and never parsed, so whatever format the caller supplies passes
     * through unchanged.
     */
    private String concern_time;

    public int getConcern_id() {
        return concern_id;
    }

    public void setConcern_id(int concern_id) {
        this.concern_id = concern_id;
    }

    public int getConcern_user_id() {
        return concern_user_id;
    }

    public void setConcern_user_id(int concern_user_id) {
        this.concern_user_id = concern_user_id;
    }

    public String getConcern_nickname() {
        return concern_nickname;
    }

    public void setConcern_nickname(String concern_nickname) {
        this.concern_nickname = concern_nickname;
    }

    public int getConcerned_user_id() {
        return concerned_user_id;
    }

    public void setConcerned_user_id(int concerned_user_id) {
        this.concerned_user_id = concerned_user_id;
    }

    public String getConcerned_nickname() {
        return concerned_nickname;
    }

    public void setConcerned_nickname(String concerned_nikename) {
        this.concerned_nickname = concerned_nikename;
    }

    public String getConcern_time() {
        return concern_time;
    }

    public void setConcern_time(String concern_time) {
        this.concern_time = concern_time;
    }

    /**
     * This method is static, so JavaBeans introspection does not report it as an instance
     * property; it only returns the constant above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        return "ConcernJson [concern_id=" + concern_id + ", concern_user_id="
                + concern_user_id + ", concern_nickname=" + concern_nickname
                + ", concerned_user_id=" + concerned_user_id
                + ", concerned_nickname=" + concerned_nickname
                + ", concern_time=" + concern_time + "]";
    }


}
