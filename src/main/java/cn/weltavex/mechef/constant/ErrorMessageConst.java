/*
 * Adds five int codes to those inherited from MispErrorCode, four numbered from 10000 to 10003 and
 * one at 20000.
 */
package cn.weltavex.mechef.constant;

import cn.weltavex.misp.constant.MispErrorCode;

public class ErrorMessageConst extends MispErrorCode {

    public final static int OPREATE_DEVICE_FAILED = 10000;

    public final static int USER_APPROVAL_REFUSED = 10001;

    public final static int CODE_IS_INVALID = 10002;

    public final static int SEND_MESSAGE_FAILED = 10003;

    public final static int NO_CONTENT = 20000;

}
