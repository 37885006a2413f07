/*
 * Reads shop data through three /AdminShop endpoints (a unique lookup, a detail view and a list
 * load) using the generic JSON envelope. WebServiceContext.getShopRest builds the proxy.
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
public abstract interface ShopRest {
	@POST
	@Path("/AdminShop/GetUnique")
	public abstract MispBaseRspJson GetUnique(MispBaseReqJson req);

	@POST
	@Path("/AdminShop/Show")
	public abstract MispBaseRspJson Show(MispBaseReqJson req);

	@POST
	@Path("/AdminShop/Load")
	public abstract MispBaseRspJson loadShopList(MispBaseReqJson req);
}
