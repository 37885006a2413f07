/*
 * Has a single endpoint, which loads the city list by POST to /index.php/City/LoadList. It is
 * reached through WebServiceContext.getCityRest and uses the generic JSON envelope both ways.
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
public abstract interface CityRest {
	@POST
	@Path("/City/LoadList")
	public abstract MispBaseRspJson loadCityList(MispBaseReqJson req);
}
