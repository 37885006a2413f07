package cn.weltavex.misp.webservice.up.model;

import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 修改密码的应答
 *
 */
public class ModifyPwdRsp extends MispBaseRspJson {
}
