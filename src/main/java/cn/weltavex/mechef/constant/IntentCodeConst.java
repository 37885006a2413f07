/*
 * Collects string keys and two int codes as static final constants, so code that passes data
 * between screens and code that reads it refer to the same values.
 */
package cn.weltavex.mechef.constant;

/**
 * @Description: 页面跳转传值常量
 */
public class IntentCodeConst {

    /**
     * These are compile-time constants, so the compiler copies their values into each class that
     * reads them. A changed value takes effect only in classes recompiled against it.
     */
    public final static String DATA_CONVERSATION = "conversation";

    /**
     * REQUEST_CODE is 1 and RESULT_CODE is 10.
     */
    public final static int REQUEST_CODE = 1;

    public final static int RESULT_CODE = 10;

    public final static String DATA_CUSTOMER = "customer";

    public final static String DATA_BLOG = "blog";

    public final static String DATA_SHOP = "shop";

    public final static String FLAG_IS_SUGGESTED = "is_suggested";

    public final static String DATA_USER_ID = "userid";

    public final static String DATA_ORDER = "order";

    public final static String DATA_IMAGE = "image";

    public final static String DATA_CONTENT = "content";

    public final static String JUMP_CLASS_NAME = "jumpClass";

    public final static String JUMP_TYPE = "jump_type";

    public final static String JUMP_DATA = "jump_data";

    public final static String JUMP_ID = "jump_id";

    public final static String JUMP_SOURCE = "jump_source";
}
