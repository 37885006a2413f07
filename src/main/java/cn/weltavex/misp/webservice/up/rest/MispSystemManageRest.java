/*
 * Declares two JAX-RS POST operations that send and receive JSON under the /index.php base path:
 * deleting an uploaded image and asking for the latest client version.
 */
package cn.weltavex.misp.webservice.up.rest;

import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.up.model.GetClientVersionReq;
import cn.weltavex.misp.webservice.up.model.GetClientVersionRsp;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/index.php")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface MispSystemManageRest {
	
	/**
	 * Uses the generic base request and response types, unlike the version query, which has its
	 * own typed pair.
	 */
	@POST
	@Path("/MispFile/ImgDelete")
	public MispBaseRspJson deleteFile(MispBaseReqJson file);
	
	@POST
	@Path("/ClientVersion/GetLatestVersion")
	public GetClientVersionRsp getAppVersion(GetClientVersionReq req);
	
}
