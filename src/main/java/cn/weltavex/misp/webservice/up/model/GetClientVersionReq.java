package cn.weltavex.misp.webservice.up.model;

import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * 查询最新客户端版本的请求
 *
 */
public class GetClientVersionReq extends MispBaseReqJson {
}
