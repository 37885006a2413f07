/*
 * A serializable order line as exchanged in JSON, linking a product to its order with a quantity
 * and a price. It also carries the product's name and image, so a line can be shown without
 * loading the product.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 产品订单明细，producr_num为服务端的字段名
 */
public class ProductOrderDetailJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int product_order_detail_id;

	private int product_order_id;

	private int product_id;

	/**
	 * The accessors keep this spelling, so a rename would change the JSON property Jackson reads
	 * and writes.
	 */
	private int producr_num;

	/**
	 * A float with no currency or rounding handling in this class.
	 */
	private float product_price;

	private String product_name;

	private String product_img;

	public int getProduct_order_detail_id() {
		return product_order_detail_id;
	}

	public void setProduct_order_detail_id(int product_order_detail_id) {
		this.product_order_detail_id = product_order_detail_id;
	}

	public int getProduct_order_id() {
		return product_order_id;
	}

	public void setProduct_order_id(int product_order_id) {
		this.product_order_id = product_order_id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public int getProducr_num() {
		return producr_num;
	}

	public void setProducr_num(int producr_num) {
		this.producr_num = producr_num;
	}

	public float getProduct_price() {
		return product_price;
	}

	public void setProduct_price(float product_price) {
		this.product_price = product_price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}
}
