/*
 * Lists the blog and blog-operation endpoints. Each takes and returns the generic JSON envelope,
 * so these signatures do not fix the payload's fields. A proxy for it comes from
 * WebServiceContext.getBlogRest.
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
public abstract interface BlogRest {
	// Create, Delete, Load and Show act on /Blog paths, and the BlogOper methods act on /BlogOper
	// paths. ConcernRest and CustomerManageRest reuse these short names, so the interface a call
	// goes through decides its endpoint.
	@POST
	@Path("/Blog/Create")
	public abstract MispBaseRspJson Create(MispBaseReqJson req);

	@POST
	@Path("/BlogOper/Create")
	public abstract MispBaseRspJson CreateBlogOper(MispBaseReqJson req);

	@POST
	@Path("/Blog/Delete")
	public abstract MispBaseRspJson Delete(MispBaseReqJson req);

	@POST
	@Path("/BlogOper/Delete")
	public abstract MispBaseRspJson DeleteBlogOper(MispBaseReqJson req);

	@POST
	@Path("/BlogOper/DeleteList")
	public abstract MispBaseRspJson DeleteBlogOperList(MispBaseReqJson req);

	@POST
	@Path("/Blog/Load")
	public abstract MispBaseRspJson Load(MispBaseReqJson req);

	@POST
	@Path("/BlogOper/Load")
	public abstract MispBaseRspJson LoadBlogOper(MispBaseReqJson req);

	@POST
	@Path("/Blog/LoadConcern")
	public abstract MispBaseRspJson LoadConcern(MispBaseReqJson req);

	@POST
	@Path("/Blog/Show")
	public abstract MispBaseRspJson Show(MispBaseReqJson req);
}
