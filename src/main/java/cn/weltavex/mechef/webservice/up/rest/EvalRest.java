/*
 * Creates and loads evaluations under two path prefixes, /CookEval and /SellerEval. Each is a JSON
 * POST call through a proxy from WebServiceContext.getEvalRest.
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
public abstract interface EvalRest {
	@POST
	@Path("/CookEval/Create")
	public abstract MispBaseRspJson CreateEval(MispBaseReqJson req);

	// Whatever its name says, CreateProductEval posts to /SellerEval/Create.
	@POST
	@Path("/SellerEval/Create")
	public abstract MispBaseRspJson CreateProductEval(MispBaseReqJson req);

	@POST
	@Path("/CookEval/Load")
	public abstract MispBaseRspJson LoadCookEval(MispBaseReqJson req);

	@POST
	@Path("/SellerEval/Load")
	public abstract MispBaseRspJson LoadSellerEval(MispBaseReqJson req);
}
