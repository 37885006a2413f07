package cn.weltavex.misp.webservice.up.model;

import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * 修改密码的请求
 *
 */
public class ModifyPwdReq extends MispBaseReqJson {
}
