/*
 * Wraps either a product order or a chef order in one serializable value, with an int type telling
 * a reader which of the two fields to use.
 */
package cn.weltavex.mechef.webservice.up.model;

import cn.weltavex.mechef.webservice.up.model.base.ChefOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;

import java.io.Serializable;

public class OrderModel implements Serializable{

	public OrderModel(){
		
	}
	/**
	 * Codes meant for type; the setters store each field on its own, so keeping type in step with
	 * the filled order is up to the caller.
	 */
	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_CHEF = 2;

	private ProductOrderJson productOrder;
	private ChefOrderJson chefOrder;
	private int type;// 1.表示产品订单 2.表示厨师订单
	public ProductOrderJson getProductOrder() {
		return productOrder;
	}

	public void setProductOrder(ProductOrderJson productOrder) {
		this.productOrder = productOrder;
	}

	public ChefOrderJson getChefOrder() {
		return chefOrder;
	}

	public void setChefOrder(ChefOrderJson chefOrder) {
		this.chefOrder = chefOrder;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
