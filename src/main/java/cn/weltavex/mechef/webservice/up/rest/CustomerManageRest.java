/*
 * Groups the customer-account calls (load, show, modify and LoadConcern) with a chef application
 * call. All exchange the generic JSON envelope and are reached through
 * WebServiceContext.getCustomerManageRest.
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
public abstract interface CustomerManageRest {
	// ChefApply is the only method here outside the /Customer path prefix; it posts to
	// /Cook/ChefApply.
	@POST
	@Path("/Cook/ChefApply")
	public abstract MispBaseRspJson ChefApply(MispBaseReqJson req);

	@POST
	@Path("/Customer/Load")
	public abstract MispBaseRspJson Load(MispBaseReqJson req);

	@POST
	@Path("/Customer/LoadConcern")
	public abstract MispBaseRspJson LoadConcern(MispBaseReqJson req);

	@POST
	@Path("/Customer/Modify")
	public abstract MispBaseRspJson Modify(MispBaseReqJson req);

	@POST
	@Path("/Customer/Show")
	public abstract MispBaseRspJson Show(MispBaseReqJson req);
}
