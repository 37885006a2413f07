/*
 * Holds one evaluation row as a mutable bean with a get/set pair per field and no validation.
 * obj_type and obj_id together point at the item being evaluated, and eval_time travels as
 * preformatted text, so no date parsing happens here. toString prints all nine fields in
 * declaration order.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 浏览评论 Json
 * 
 * 
 */
public class ViewEvalJson implements Serializable {

    /**
     * Fixed stream version id; adding a field keeps serialized data readable, while renaming or
     * retyping one does not.
     */
    private static final long serialVersionUID = 1L;

    private int eval_id; // 评论ID

    private int obj_type; // 评论类型(0:餐厅;1:菜谱;2:帖子)

    private int obj_id; // 评论所属ID

    private String eval_content; // 评论内容

    /**
     * Held as a float, so halves such as 4.5 are exact while values such as 0.1 are binary
     * approximations, which matters when comparing ratings for equality.
     */
    private float eval_value; // 评论价值(餐厅和菜谱对应STAR，回复对应赞)

    private int user_id; // 评论者ID

    private String eval_time; // 评论时间 yyyy-MM-dd hh-mm-ss

    private String nickname; // 评论者昵称

    private String head_img_small; // 评论者头像（小）

    public int getEval_id() {
        return eval_id;
    }

    public void setEval_id(int eval_id) {
        this.eval_id = eval_id;
    }

    public int getObj_type() {
        return obj_type;
    }

    /**
     * Accepts any int; nothing restricts the value to the three codes listed on the field.
     */
    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public int getObj_id() {
        return obj_id;
    }

    public void setObj_id(int obj_id) {
        this.obj_id = obj_id;
    }

    public String getEval_content() {
        return eval_content;
    }

    public void setEval_content(String eval_content) {
        this.eval_content = eval_content;
    }

    public float getEval_value() {
        return eval_value;
    }

    public void setEval_value(float eval_value) {
        this.eval_value = eval_value;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getEval_time() {
        return eval_time;
    }

    public void setEval_time(String eval_time) {
        this.eval_time = eval_time;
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
    
    @Override
    public String toString() {
        return "ViewEvalJson [eval_id=" + eval_id + ", obj_type=" + obj_type
                + ", obj_id=" + obj_id + ", eval_content=" + eval_content
                + ", eval_value=" + eval_value + ", user_id=" + user_id
                + ", eval_time=" + eval_time + ", nickname=" + nickname
                + ", head_img_small=" + head_img_small + "]";
    }
}
