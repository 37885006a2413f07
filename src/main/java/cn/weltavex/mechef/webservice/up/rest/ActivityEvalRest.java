/*
 * Declares the calls for creating and loading activity evaluations as JSON POST methods.
 * WebServiceContext.getActivityEvalRest passes this interface to MispProxyFactory.create to get a
 * callable client.
 */
package cn.weltavex.mechef.webservice.up.rest;

import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Every method path is added under /index.php, so CreateEval targets
 * /index.php/ActivityEval/Create.
 */
@Consumes({ "application/json" })
@Path("/index.php")
@Produces({ "application/json" })
public abstract interface ActivityEvalRest {
	@POST
	@Path("/ActivityEval/Create")
	public abstract MispBaseRspJson CreateEval(MispBaseReqJson req);

	@POST
	@Path("/ActivityEval/Load")
	public abstract MispBaseRspJson LoadEval(MispBaseReqJson req);
}
