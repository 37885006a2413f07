/*
 * Typed response whose getObj converts the raw data into a ClientVersionJson on each call, or
 * returns null when there is none.
 */
package cn.weltavex.misp.webservice.up.model;

import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.up.model.base.ClientVersionJson;

/**
 * 最新客户端版本的应答，业务数据为版本信息
 *
 */
public class GetClientVersionRsp extends MispBaseRspJson {

	@Override
	public ClientVersionJson getObj() {
		return GetReqCommonField(ClientVersionJson.class);
	}
}
