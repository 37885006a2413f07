/*
 * Declares order calls for two kinds of order: cook orders under /CookOrder and seller product
 * orders under /SellerProductOrder, each with create, state-change, delete, load and show calls.
 * Every method is a JSON POST carrying the generic request envelope. The interface enforces no
 * order among these state changes; callers choose which endpoint to hit. A proxy comes from
 * WebServiceContext.getOrderRest.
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
public abstract interface OrderRest {
	// Every Chef-prefixed method maps to a /CookOrder path.
	@POST
	@Path("/CookOrder/OrderAbolish")
	public abstract MispBaseRspJson ChefOrderAbolish(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/OrderCancel")
	public abstract MispBaseRspJson ChefOrderCancel(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/OrderComplete")
	public abstract MispBaseRspJson ChefOrderComplete(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/OrderConfirm")
	public abstract MispBaseRspJson ChefOrderConfirm(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/Create")
	public abstract MispBaseRspJson ChefOrderCreate(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/Delete")
	public abstract MispBaseRspJson ChefOrderDelete(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/Load")
	public abstract MispBaseRspJson ChefOrderLoad(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/OrderReject")
	public abstract MispBaseRspJson ChefOrderReject(MispBaseReqJson req);

	@POST
	@Path("/CookOrder/Show")
	public abstract MispBaseRspJson ChefOrderShow(MispBaseReqJson req);

	// From here down, the methods target /SellerProductOrder. Delete, Load and Show reuse names
	// found in other interfaces, so the interface used picks the endpoint.
	@POST
	@Path("/SellerProductOrder/Delete")
	public abstract MispBaseRspJson Delete(MispBaseReqJson req);

	@POST
	@Path("/SellerProductOrder/Load")
	public abstract MispBaseRspJson Load(MispBaseReqJson req);

	@POST
	@Path("/SellerProductOrder/OrderAbolish")
	public abstract MispBaseRspJson OrderAbolish(MispBaseReqJson req);

	@POST
	@Path("/SellerProductOrder/OrderCancel")
	public abstract MispBaseRspJson OrderCancel(MispBaseReqJson req);

	// OrderPay and OrderRefund exist only for seller product orders; the cook-order group has no
	// pay or refund path. The seller group, in turn, has no confirm, reject or complete path.
	@POST
	@Path("/SellerProductOrder/OrderPay")
	public abstract MispBaseRspJson OrderPay(MispBaseReqJson req);

	@POST
	@Path("/SellerProductOrder/OrderRefund")
	public abstract MispBaseRspJson OrderRefund(MispBaseReqJson req);

	@POST
	@Path("/SellerProductOrder/Create")
	public abstract MispBaseRspJson SellerProductOrderCreate(MispBaseReqJson req);

	@POST
	@Path("/SellerProductOrder/Show")
	public abstract MispBaseRspJson Show(MispBaseReqJson req);
}
