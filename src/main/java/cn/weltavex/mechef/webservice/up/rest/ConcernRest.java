/*
 * Creates, deletes and loads concern records through three POST endpoints under
 * /index.php/Concern, exchanging MispBaseReqJson and MispBaseRspJson.
 * WebServiceContext.getConcernRest supplies the proxy.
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
public abstract interface ConcernRest {
	@POST
	@Path("/Concern/Create")
	public abstract MispBaseRspJson Create(MispBaseReqJson req);

	@POST
	@Path("/Concern/Delete")
	public abstract MispBaseRspJson Delete(MispBaseReqJson req);

	@POST
	@Path("/Concern/Load")
	public abstract MispBaseRspJson Load(MispBaseReqJson req);
}
