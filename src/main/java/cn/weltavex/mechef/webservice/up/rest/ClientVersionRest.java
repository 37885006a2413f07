/*
 * Asks the server for the latest client version. Unlike the other interfaces, it uses the typed
 * GetClientVersionReq and GetClientVersionRsp models instead of the generic JSON envelope.
 */
package cn.weltavex.mechef.webservice.up.rest;

import cn.weltavex.misp.webservice.up.model.GetClientVersionReq;
import cn.weltavex.misp.webservice.up.model.GetClientVersionRsp;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Consumes({ "application/json" })
@Path("/index.php")
@Produces({ "application/json" })
public abstract interface ClientVersionRest {
	@POST
	@Path("/ClientVersion/GetLatestVersion")
	public abstract GetClientVersionRsp getAppVersion(GetClientVersionReq req);
}
