/*
 * Reads seller product data: the product menu, special products, a single product view and the
 * product list. Each is a JSON POST under /index.php, obtained through
 * WebServiceContext.getProductRest.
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
public abstract interface ProductRest {
	@POST
	@Path("SellerProductMenu/Load")
	public abstract MispBaseRspJson GetProductMenu(MispBaseReqJson req);

	@POST
	@Path("/SellerProduct/GetSpecialProduct")
	public abstract MispBaseRspJson GetSpecialProduct(MispBaseReqJson req);

	@POST
	@Path("SellerProduct/Show")
	public abstract MispBaseRspJson SellerProductShow(MispBaseReqJson req);

	// loadProductList and SellerProductShow share the /SellerProduct prefix and differ only in the
	// final segment, Load versus Show.
	@POST
	@Path("/SellerProduct/Load")
	public abstract MispBaseRspJson loadProductList(MispBaseReqJson req);
}
