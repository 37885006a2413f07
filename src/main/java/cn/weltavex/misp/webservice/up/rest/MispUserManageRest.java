/*
 * Declares the account operations as JAX-RS POST calls that send and receive JSON under
 * /index.php: register, sending a verification code, password reset, login, logout and password
 * change.
 */
package cn.weltavex.misp.webservice.up.rest;

import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.up.model.LoginRsp;
import cn.weltavex.misp.webservice.up.model.ModifyPwdReq;
import cn.weltavex.misp.webservice.up.model.ModifyPwdRsp;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/index.php")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface MispUserManageRest {

	@POST
	@Path("/Index/Register")
	public MispBaseRspJson register(
			MispBaseReqJson req);
	
	@POST
	@Path("/MispUtil/SendVerifyCode")
	public MispBaseRspJson sendVerifyCode(
			MispBaseReqJson req); 
	
	@POST
	@Path("/Index/ResetPassword")
	public MispBaseRspJson resetPassword(
			MispBaseReqJson req); 

	/**
	 * Login and logout both decode into LoginRsp; the other calls except password change take and
	 * return the generic base JSON types.
	 */
	@POST
	@Path("/Index/Login")
	public LoginRsp login(
			MispBaseReqJson req);
	
	@POST
	@Path("/Index/Logout")
	public LoginRsp logout(
			MispBaseReqJson req);
	
	@POST
	@Path("/Index/ModifyPassword")
	public ModifyPwdRsp modifyPassword(ModifyPwdReq req);
}
