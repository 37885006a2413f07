/*
 * Holds one call, SignIn, which posts the generic JSON envelope to
 * /index.php/SystemBusiness/SignIn through a proxy from WebServiceContext.getSystemBusinessRest.
 */
package cn.weltavex.mechef.webservice.up.rest;

import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Consumes({ "application/json" })
@Path("/index.php")
@Produces({ "application/json" })
public abstract interface SystemBusinessRest {
	@POST
	@Path("/SystemBusiness/SignIn")
	public abstract MispBaseRspJson SignIn(MispBaseReqJson req);
}
