/*
 * Builds a product order on the client. addOnlyProduct resets the order, copies contact and
 * creator data from the cached customer and hands the product to addProduct, which appends it, a
 * matching detail line and its price to the running total; changeNum then rewrites the quantity
 * and the total. The order, both lists and product are shared state changed together, so
 * addOnlyProduct or addProduct must run before changeNum.
 */
package cn.weltavex.mechef.webservice.up.model;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderDetailJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.ShopJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductOrderModel implements Serializable{
	private static final long serialVersionUID = -7729046794659893672L;
	private static FuegoLog log = FuegoLog.getLog(ProductOrderModel.class);
	public ProductOrderModel(){
		
		
	}
	private ShopJson shop;
	private List<ProductJson> productList = new ArrayList<ProductJson>();
	private ProductOrderJson productOrder = new ProductOrderJson();
	private List<ProductOrderDetailJson> productOrderDetialList = new ArrayList<ProductOrderDetailJson>();
	/**
	 * Last product passed to addProduct; changeNum takes its price from here.
	 */
	private ProductJson product;
	
	public ProductOrderJson getProductOrder() {
		return productOrder;
	}

	public void setProductOrder(ProductOrderJson productOrder) {
		this.productOrder = productOrder;
	}

	public List<ProductOrderDetailJson> getProductOrderDetialList() {
		return productOrderDetialList;
	}

	public void setProductOrderDetialList(
			List<ProductOrderDetailJson> productOrderDetialList) {
		this.productOrderDetialList = productOrderDetialList;
	}

	/**
	 * Sets the quantity of the first detail line only and replaces the total with num times
	 * product's current price, so at least one line and a product are needed; price 20 and num 3
	 * give 60 whatever the total was before.
	 */
	public void changeNum(int num){
		productOrderDetialList.get(0).setProducr_num(num);
		productOrder.setTotal_price(num * product.getCurrent_price());
	}
	
	/**
	 * Each call adds a line with quantity 1, overwrites the shop id and adds the price to the
	 * total: from 0, products priced 20 then 15 leave a total of 35 and the second one's shop id.
	 */
	public void addProduct(ProductJson p){
		productList.add(p);
		this.product = p;
		ProductOrderDetailJson orderProduct = new ProductOrderDetailJson();
		orderProduct.setProducr_num(1);
		orderProduct.setProduct_id(p.getProduct_id());
		orderProduct.setProduct_img(p.getProduct_imgs_small());
		orderProduct.setProduct_name(p.getProduct_name());
		orderProduct.setProduct_price(p.getCurrent_price());
		productOrderDetialList.add(orderProduct);
		productOrder.setShop_id(p.getShop_id());
		productOrder.setTotal_price(productOrder.getTotal_price() + p.getCurrent_price());
		
	}
	
	/**
	 * 只添加一个商品
	 * @param product
	 */
	public void addOnlyProduct(ProductJson product){
		// Replaces the order object and empties the product and detail lists, so contact data,
		// totals and lines from a previous order are not reused.
		productOrder = new ProductOrderJson();
		productList.clear();
		productOrderDetialList.clear();
		// Contact fields and the buyer are copied from the customer held in AppCache, which must
		// already be present when this runs.
		productOrder.setContact_addr(AppCache.getInstance().getCustomer().getResidence_addr());
		productOrder.setContact_name(AppCache.getInstance().getCustomer().getReal_name());
		productOrder.setContact_phone(AppCache.getInstance().getCustomer().getCellphone());
		productOrder.setCreate_user_id(AppCache.getInstance().getCustomer().getUser_id());
		productOrder.setCreate_time(DateUtil.getCurrentDateTimeStr());
		// Runs after the reset so the lists hold just this product and its price is added to the
		// fresh order's starting total.
		this.addProduct(product);
	}

	public ShopJson getShop() {
		return shop;
	}

	public void setShop(ShopJson shop) {
		this.shop = shop;
	}

	public List<ProductJson> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductJson> productList) {
		this.productList = productList;
	}

	public ProductJson getProduct() {
		return product;
	}

	public void setProduct(ProductJson product) {
		this.product = product;
	}
	
}
