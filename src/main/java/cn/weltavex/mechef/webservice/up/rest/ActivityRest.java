/*
 * Describes the activity and vote endpoints of the remote service as POST methods that send and
 * return the generic MispBaseReqJson and MispBaseRspJson envelopes.
 * WebServiceContext.getActivityRest binds it to the host URL read from MemoryCache, so each call
 * goes to that host plus /index.php plus the method path.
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
public abstract interface ActivityRest {
	// The class-level /index.php prefix applies to every method, so this one resolves to
	// /index.php/ActivityOrder/Create.
	@POST
	@Path("/ActivityOrder/Create")
	public abstract MispBaseRspJson CreateShopActivityOrder(MispBaseReqJson req);

	@POST
	@Path("/VoteOrder/Create")
	public abstract MispBaseRspJson CreateVoteOrder(MispBaseReqJson req);

	@POST
	@Path("/VoteOrder/GetUnique")
	public abstract MispBaseRspJson GetUniqueVoteActivityOrder(MispBaseReqJson req);

	@POST
	@Path("/Activity/Load")
	public abstract MispBaseRspJson LoadShopActivity(MispBaseReqJson req);

	@POST
	@Path("/ActivityOrder/Load")
	public abstract MispBaseRspJson LoadShopActivityOrder(MispBaseReqJson req);

	@POST
	@Path("/Vote/Load")
	public abstract MispBaseRspJson LoadVoteActivity(MispBaseReqJson req);

	@POST
	@Path("/VoteDetail/Load")
	public abstract MispBaseRspJson LoadVoteDetail(MispBaseReqJson req);

	@POST
	@Path("/VoteOrder/Load")
	public abstract MispBaseRspJson LoadVoteOrder(MispBaseReqJson req);
}
