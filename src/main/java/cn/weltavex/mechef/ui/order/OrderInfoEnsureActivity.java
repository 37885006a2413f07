/*
 * Shows one product order, either a new order awaiting confirmation or an existing one, and
 * carries out the actions its status allows. The launch helpers put a mode into the "jump_type"
 * extra. initData reads that mode into type and fills order, product, shop and the detail list
 * from the extras, fetching anything missing from the order, product, shop and customer web
 * services. Each fetch callback stores its result in a field and redraws the matching part of the
 * screen. The seller fetch needs the shop's blog_user_id, so it runs only once a shop is known.
 * onClick branches on type and the order's status to create, pay, cancel, refund, delete or
 * evaluate the order, and initButtonText sets the button labels to match.
 */
package cn.weltavex.mechef.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.EvalStatusEnum;
import cn.weltavex.mechef.constant.PayTypeEnum;
import cn.weltavex.mechef.constant.ProductOrderStatusEnum;
import cn.weltavex.mechef.ui.chat.ChatActivity;
import cn.weltavex.mechef.ui.eval.EvalCreateActivity;
import cn.weltavex.mechef.ui.eval.EvalListActivity;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.ProductOrderModel;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderDetailJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.ShopJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import com.billing.stub.PayService;

import java.io.Serializable;
import java.util.List;

/**
 * 订餐确定界面
 */
public class OrderInfoEnsureActivity extends MispBaseActivtiy {
	
	/**
	 * Launch modes kept in type; they choose which extras initData reads, the screen title, the
	 * button labels and what the two bottom buttons do.
	 */
	public static final int ENSURE = 0;
	public static final int DETAIL = 1;
	public static final int ORDER_JSON = 2;
	public static final int ORDER_ID = 3;
	
	private FuegoLog log = FuegoLog.getLog(this.getClass());
	/**
	 * The order being shown; null until it comes from the extras or, in ORDER_ID mode, from the
	 * order fetch, so the drawing and click code check it before use.
	 */
	private ProductOrderJson order;
	private ProductJson product;
	private ShopJson shop;
	/**
	 * Order detail lines passed in with a new order in ENSURE mode and sent along with it when the
	 * order is created; the other modes never set it.
	 */
	private List<ProductOrderDetailJson> list;
	/**
	 * Customer who owns the shop, fetched by the shop's blog_user_id; chat, shop evaluations and
	 * the follow button wait until it is set.
	 */
	private CustomerJson seller;
	
	
	/**
	 * Stays ENSURE until initData reads the "jump_type" extra.
	 */
	private int type = ENSURE;
	/**
	 * Opens a new order for confirmation, with the model under "order"; the caller starts this
	 * screen for a result with request code 0.
	 */
	public static void jump4Ensure(Activity activity,ProductOrderModel order){
		Intent intent = new Intent(activity, OrderInfoEnsureActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("jump_type",ENSURE);
		activity.startActivityForResult(intent, 0);
	}
	
	/**
	 * Opens an order already in hand under "jump_data"; in this mode product and shop are always
	 * fetched again by the order's ids.
	 */
	public static void jump4Detail(Activity activity,ProductOrderJson order){
		Intent intent = new Intent(activity, OrderInfoEnsureActivity.class);
		intent.putExtra("jump_data", order);
		intent.putExtra("jump_type",DETAIL);
		activity.startActivityForResult(intent, 0);
	}
	
	/**
	 * Opens an order known only by its id and accepts any Context, so it starts a new task and
	 * uses plain startActivity, which returns no result to the caller.
	 */
	public static void jump(Context context,int order_id){
		Intent intent = new Intent();
		intent.setClass(context, OrderInfoEnsureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("jump_type",ORDER_ID);
		intent.putExtra("jump_data",order_id);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		// All three jump helpers put this extra as an int, which reads back here as a boxed
		// Integer.
		type = (Integer) getIntent().getSerializableExtra("jump_type");
		switch(type){
		case ENSURE:
			ProductOrderModel model = (ProductOrderModel)getIntent().getSerializableExtra("order");
			if(model != null){
				order = model.getProductOrder();
				shop = model.getShop();
				// A model without shop details fetches the shop first, and that callback then
				// fetches the seller; when a shop is present the seller is fetched straight away.
				if(shop == null){
					LoadShopInfo(order.getShop_id());
				}else{
					LoadShopSeller(shop.getBlog_user_id());
				}
				product = model.getProduct();
				// Only a missing product is fetched; a product already in the model is drawn by
				// initView.
				if(product == null){
					LoadProductInfo(order.getProduct_id());
				}
				list = model.getProductOrderDetialList();
			}
			break;
		case DETAIL:
			order = (ProductOrderJson)getIntent().getSerializableExtra("jump_data");
			// Product and shop are fetched by the order's ids no matter what the passed order
			// holds, and their callbacks redraw those sections.
			LoadProductInfo(order.getProduct_id());
			LoadShopInfo(order.getShop_id());
			break;
		case ORDER_ID:
			// Only the id is known, so the order is fetched first and its callback starts the
			// product and shop fetches.
			int order_id = (Integer) getIntent().getSerializableExtra("jump_data");
			LoadOrderInfo(order_id);
			break;
		}
	}
	
	/**
	 * Fetches a shop by id and, on success, stores it, draws the shop section and chains the
	 * seller fetch. A null body is ignored and a failure only shows the message.
	 */
	private void LoadShopInfo(int shop_id) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(shop_id);
		
		WebServiceContext.getInstance().getShopRest(new MispHttpHandler() {
			
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
					ShopJson s = rsp.GetReqCommonField(ShopJson.class);
					if(s != null){
						shop = s;
						initShopInfo();
						
						LoadShopSeller(shop.getBlog_user_id());
					}
				}else{
					showMessage(message);
				}
			}
		}).Show(req);
	}
	
	/**
	 * Fetches the shop owner's customer record, then refreshes the follow button, whose label
	 * depends on whether that customer is in the cached follow list.
	 */
	protected void LoadShopSeller(int blog_user_id) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(blog_user_id);
		
		WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
			
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
					CustomerJson c = rsp.GetReqCommonField(CustomerJson.class);
					if(c != null){
						seller = c;
						refreshConcernView();
					}
				}else{
					showMessage(message);
				}
			}
		}).Show(req);
	}

	/**
	 * Fetches the product by id through the seller product endpoint and redraws the product
	 * section when the body is not null.
	 */
	private void LoadProductInfo(int product_id) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(product_id);
		
		WebServiceContext.getInstance().getProductRest(new MispHttpHandler() {
			
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
					ProductJson p = rsp.GetReqCommonField(ProductJson.class);
					if(p != null){
						product = p;
						initProductInfo();
					}
				}else{
					showMessage(message);
				}
			}
		}).SellerProductShow(req);
	}

	/**
	 * Fetches the whole order by id; this is the only source of order in ORDER_ID mode.
	 */
	private void LoadOrderInfo(int id) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(id);
		
		WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
			
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
					ProductOrderJson o = rsp.GetReqCommonField(ProductOrderJson.class);
					if(o != null){
						order = o;
						
						// Product and shop sections are drawn by their own fetch callbacks, while
						// the order fields and button labels depend only on order and are drawn
						// right away.
						LoadProductInfo(order.getProduct_id());
						LoadShopInfo(order.getShop_id());
						initOrderInfo();
						initButtonText();
					}
				}else{
					showMessage(message);
				}
			}
		}).Show(req);
	}

	@Override
	public void initRes() {
		// Only ENSURE and DETAIL set a title here; ORDER_ID leaves the name unset.
		switch(type){
		case ENSURE:
			activityRes.setName(getString(R.string.activity_order_ensure));
			break;
		case DETAIL:
			activityRes.setName(getString(R.string.activity_order_detail));
			break;
		}
		
		activityRes.setAvtivityView(R.layout.activity_order_infoensure);
		
		// Each id added here is one of the buttons that onClick below branches on.
		activityRes.getButtonIDList().add(R.id.order_ensure_cancel_btn);
		activityRes.getButtonIDList().add(R.id.food_detail_cart);
		activityRes.getButtonIDList().add(R.id.order_product_show_btn);
		activityRes.getButtonIDList().add(R.id.order_ensure_submit_btn);
		activityRes.getButtonIDList().add(R.id.order_concern_btn);
		activityRes.getButtonIDList().add(R.id.order_chat_btn);
		activityRes.getButtonIDList().add(R.id.order_evaluate_btn);
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()){
		case R.id.order_concern_btn:
			ChangeConcernStatus();
			break;
		case R.id.order_chat_btn:
			// Chat and shop evaluations both need the seller, which loads after the shop; until it
			// arrives a please-wait message is shown instead.
			if(seller == null){
				showMessage("正在加载信息请稍后...");
			}else{
				ChatActivity.jump(this, seller);
			}
			break;
		case R.id.order_evaluate_btn:
			if(seller == null){
				showMessage("正在加载信息请稍后...");
			}else{
				EvalListActivity.jump(this,seller.getShop_id(),EvalListActivity.SHOP);
			}
			break;
		case R.id.order_ensure_cancel_btn:
			log.info("order_ensure_cancel_btn on clicked...");
			// The left button's meaning follows initButtonText: a plain close for a new order,
			// otherwise cancel, refund or delete depending on the order's status.
			switch(type){
			case ENSURE:
				finish();
				break;
			case DETAIL:
			case ORDER_ID:
				if(order != null){
					ProductOrderStatusEnum status = ProductOrderStatusEnum.getEnumByInt(
							order.getOrder_status());
					CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type());
					// REFUND has no branch here, and initButtonText hides both buttons for that
					// status.
					switch(status){
					case CREATED:
						// Cancelling asks for confirmation first; on confirm the cancel request is
						// sent and the screen closes with RESULT_OK without waiting for the reply.
						AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("是否要取消订单？");  
				        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				            @Override  
				            public void onClick(DialogInterface dialog, int which) {
				            	MispBaseReqJson req = new MispBaseReqJson();
				        		req.setObj(order);
				        		WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
									
									@Override
									public void handle(MispHttpMessage message) {
										if(message.isSuccess()){
											showMessage(message);
										}else{
											showMessage(message);
										}
									}
								}).OrderCancel(req);
				        		setResult(Activity.RESULT_OK);
				        		finish();
				            }  
				        }).show();
						break;
					case PAYED:
						// A paid order is refunded on a separate screen, and this one closes with
						// RESULT_OK as soon as that screen is opened.
						RefundEnsureActivity.jump(this,order);
						setResult(Activity.RESULT_OK);
						finish();
						break;
					// Completed and cancelled orders can only be deleted, each through the same
					// confirmation in AbolishOrder.
					case COMPLETE:
						AbolishOrder();
						break;
					case CANCELED:
						AbolishOrder();
						break;
					}
				}
				break;
			}
			break;
		case R.id.order_product_show_btn:
			log.info("order_product_show_btn on clicked...");
			ProductDetailActivity.jump(this, product);
			break;
		case R.id.order_ensure_submit_btn:
			log.info("order_ensure_submit_btn clicked");
			
			switch(type){
			case ENSURE:
				// Creation needs the product loaded as well as the order, so a tap before the
				// product fetch returns does nothing.
				if(order != null && product != null){
					MispBaseReqJson req = new MispBaseReqJson();
					// The order and its detail lines are sent together in one OrderObject.
					req.setObj(new OrderObject(order,list));
					WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
						
						@Override
						public void handle(MispHttpMessage message) {
							if(message.isSuccess()){
								MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
								// This local order is the created model returned by the server and
								// shadows the field; its product order is what the success screen
								// receives.
								ProductOrderModel order = rsp.GetReqCommonField(ProductOrderModel.class);
								OrderSuccessActivity.jump(OrderInfoEnsureActivity.this,order.getProductOrder());
							}else{
								showMessage(message);
							}
						}
					}).SellerProductOrderCreate(req);
				}
				
				break;
			case DETAIL:
			case ORDER_ID:
				if(order != null){
					ProductOrderStatusEnum status = ProductOrderStatusEnum.getEnumByInt(
							order.getOrder_status());
					CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type());
					switch(status){
					case CREATED:
						// An unpaid order lets the user pick a pay type from PayTypeEnum's
						// strings, and the picked string is mapped back to the enum before paying.
						MispPopListWindow popWin = new MispPopListWindow(this, new MispPopWindowListener() {
							
							@Override
							public void onConfirmClick(String value) {
								PayTypeEnum payType = PayTypeEnum.getEnumByStr(value);
								// either pay type hands the order to its payment service
								switch(payType){
								case ALIPAY:
								case WEIXINPAY:
									PayOrder(payType);
									break;
								}
							}
						}, PayTypeEnum.getAllStr());
						popWin.setTitle("选择支付方式");
						popWin.setLocation(0);
						popWin.showWindow(v, null);
						break;
					case COMPLETE:
						// Evaluation is offered only while the order is not yet evaluated, which
						// matches the label initButtonText sets; this screen closes once the
						// evaluation screen opens.
						if(order.getOrder_eval_status() != EvalStatusEnum.EVALED.getIntValue()){
							EvalCreateActivity.jump(this,order);
							finish();
						}
						break;
					}
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * Hands the order to the payment service. An unpaid answer only shows its message and the order
	 * stays CREATED; a paid one tells the server, and like cancel the screen closes with RESULT_OK
	 * without waiting for the reply.
	 */
	public void PayOrder(PayTypeEnum payType){
		// The pay type's int value, the order code and the total price go to the payment service,
		// which answers through the callback.
		PayService.pay(payType.getIntValue(), order.getProduct_order_code(), order.getTotal_price(), new PayService.Callback() {
			@Override
			public void onResult(boolean paid, String msg) {
				if(!paid){
					showMessage(msg);
					return;
				}
				MispBaseReqJson req = new MispBaseReqJson();
				req.setObj(order);
				WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
					
					@Override
					public void handle(MispHttpMessage message) {
						showMessage(message);
					}
				}).OrderPay(req);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * Deletes a completed or cancelled order after a confirmation dialog; like cancel, it sends
	 * the whole order to OrderAbolish and closes with RESULT_OK without waiting for the reply.
	 */
	public void AbolishOrder(){
		AlertDialog.Builder builder_delete = new AlertDialog.Builder(this).setMessage("是否要删除订单？");  
        builder_delete.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	MispBaseReqJson req = new MispBaseReqJson();
        		req.setObj(order);
        		WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
					
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							showMessage(message);
						}else{
							showMessage(message);
						}
					}
				}).OrderAbolish(req);
        		setResult(Activity.RESULT_OK);
        		finish();
            }  
        }).show();
	}

	@Override
	protected void initView() {
		// Each section draws only if its data is already present; sections still loading are drawn
		// later by their fetch callbacks.
		initButtonText();
		initOrderInfo();
		initShopInfo();
		initProductInfo();
	}

	private void initButtonText() {
		Button cancelBtn = (Button) findViewById(R.id.order_ensure_cancel_btn);
		Button submitBtn = (Button) findViewById(R.id.order_ensure_submit_btn);
		switch(type){
		// A new order gets a plain cancel label and hides the order code row; the submit label is
		// left as the layout sets it.
		case ENSURE:
			cancelBtn.setText(getString(R.string.cancel));
			ShowView(R.id.order_ensure_cancel_btn);
			HideView(R.id.order_ensure_code);
			break;
		case DETAIL:
		case ORDER_ID:
			ShowView(R.id.order_ensure_code);
			if(order != null){
				ProductOrderStatusEnum status = ProductOrderStatusEnum.getEnumByInt(
						order.getOrder_status());
				// For example, a PAYED order shows only a refund button, a COMPLETE order not yet
				// evaluated shows delete and evaluate, and a REFUND order shows neither button.
				switch(status){
				case CREATED:
					cancelBtn.setText("取消订单");
					submitBtn.setText("支付订单");
					ShowView(R.id.order_ensure_cancel_btn);
					ShowView(R.id.order_ensure_submit_btn);
					break;
				case PAYED:
					cancelBtn.setText("退款");
					ShowView(R.id.order_ensure_cancel_btn);
					HideView(R.id.order_ensure_submit_btn);
					break;
				case COMPLETE:
					if(order.getOrder_eval_status() != EvalStatusEnum.EVALED.getIntValue()){
						cancelBtn.setText("删除订单");
						submitBtn.setText("服务评价");
						ShowView(R.id.order_ensure_cancel_btn);
						ShowView(R.id.order_ensure_submit_btn);
					}else{
						cancelBtn.setText("删除订单");
						ShowView(R.id.order_ensure_cancel_btn);
						HideView(R.id.order_ensure_submit_btn);
					}
					break;
				case CANCELED:
					cancelBtn.setText("删除订单");
					ShowView(R.id.order_ensure_cancel_btn);
					HideView(R.id.order_ensure_submit_btn);
					break;
				case REFUND:
					HideView(R.id.order_ensure_cancel_btn);
					HideView(R.id.order_ensure_submit_btn);
					break;
				}
			}
			break;
		}
	}
	
	private void initShopInfo(){
		if(shop != null){
			ShowTextView(R.id.order_ensure_shop_name, shop.getShop_name());
			ShowTextView(R.id.order_ensure_shop_addr, shop.getShop_addr());
			ShowTextView(R.id.order_ensure_shop_cell, shop.getShop_phone());
			// Only the first entry of the shop's small image list is shown.
			ShowImageView(R.id.order_ensure_shop_img, ImageStrListTool
					.getFirstImg(shop.getShop_imgs_small()));
		}
	}
	
	private void initProductInfo(){
		if(product != null){
			ShowTextView(R.id.order_ensure_product_content, product.getProduct_desp());
			ShowImageView(R.id.order_ensure_product_img, ImageStrListTool
					.getFirstImg(product.getProduct_imgs_small()));
			ShowTextView(R.id.order_ensure_product_name, product.getProduct_name());
		}
	}
	
	private void initOrderInfo(){
		if(order != null){
			ShowTextView(R.id.order_ensure_code, order.getProduct_order_code());
			ShowTextView(R.id.order_ensure_createtime, order.getCreate_time());
			ShowTextView(R.id.order_ensure_price, order.getTotal_price());
			// The status row shows the enum's string value for the order's int status.
			ShowTextView(R.id.order_ensure_status,ProductOrderStatusEnum.getEnumByInt(order.getOrder_status()).getStrValue());
			ShowTextView(R.id.order_ensure_person, order.getContact_name());
			ShowTextView(R.id.order_ensure_contact, order.getContact_phone());
		}
	}
	
	private void ChangeConcernStatus(){
		if(seller == null){
			showMessage("正在加载信息请稍后...");
		}else if(seller.getUser_id() == AppCache.getInstance().getCustomer().getUser_id()){
			this.showMessage(getString(R.string.not_concern_myself));
		}else{
			// Follow state comes from AppCache rather than the server, so the cache is updated
			// before refreshConcernView to let the button read the new state.
			if(!AppCache.getInstance().isConcerned(seller)){
				MispBaseReqJson req = new MispBaseReqJson();

				// The current customer is the follower and the seller is the followed user.
				final ConcernJson concern = new ConcernJson();
				concern.setConcern_nickname(AppCache.getInstance().getCustomer().getNickname());
				concern.setConcern_user_id(AppCache.getInstance().getCustomer().getUser_id());
				concern.setConcerned_nickname(seller.getNickname());
				concern.setConcerned_user_id(seller.getUser_id());
				req.setObj(concern);
				
				WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
							ConcernJson co = rsp.GetReqCommonField(ConcernJson.class);
							if(co != null){
								// The record returned by the server is cached, so a later unfollow
								// finds it there and deletes it by its concern_id.
								AppCache.getInstance().getCustomerConcernJsonList().add(co);
								refreshConcernView();
							}else{
								showMessage(MispErrorCode.DATA_ERROR);
							}
						}else{
							showMessage(message);
						}
					}
				}).Create(req);
			}else{
				// Unfollowing needs the cached follow record for its id; if the cache reports the
				// seller as followed but holds no record for that user, a data error is shown.
				final ConcernJson c = AppCache.getInstance().getCustomerConcernJsonByUserID(seller.getUser_id());
				if(c != null){
					MispBaseReqJson req = new MispBaseReqJson();
					req.setObj(c.getConcern_id());
					
					WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
						@Override
						public void handle(MispHttpMessage message) {
							if(message.isSuccess()){
								AppCache.getInstance().getCustomerConcernJsonList().remove(c);
								refreshConcernView();
							}else{
								showMessage(message);
							}
						}
					}).Delete(req);
				}else{
					showMessage(MispErrorCode.DATA_ERROR);
				}
			}
		}
	}
	
	private void refreshConcernView(){
		if(seller != null){
			Button concernbtn = (Button) findViewById(R.id.order_concern_btn);
			if(AppCache.getInstance().isConcerned(seller)){
				concernbtn.setText(R.string.concerned);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first; both branches do this.
				Drawable img_off = getResources().getDrawable(R.drawable.icon_concerned);
				img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
				concernbtn.setCompoundDrawables(img_off, null, null, null); 
			}else{
				concernbtn.setText(R.string.concern);
				Drawable img_off = getResources().getDrawable(R.drawable.icon_concern);
				img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
				concernbtn.setCompoundDrawables(img_off, null, null, null); 
			}
		}
	}
	
	/**
	 * Request body for order creation, pairing the order with its detail lines under the names
	 * order and order_detail_list.
	 */
	class OrderObject implements Serializable{
		private static final long serialVersionUID = 1L;
		private ProductOrderJson order;
		private List<ProductOrderDetailJson> order_detail_list;
		
		
		public OrderObject(ProductOrderJson order,
				List<ProductOrderDetailJson> list) {
			this.order = order;
			this.order_detail_list = list;
		}
		
		public ProductOrderJson getOrder() {
			return order;
		}

		public void setOrder(ProductOrderJson order) {
			this.order = order;
		}

		public List<ProductOrderDetailJson> getOrder_detail_list() {
			return order_detail_list;
		}

		public void setOrder_detail_list(
				List<ProductOrderDetailJson> order_detail_list) {
			this.order_detail_list = order_detail_list;
		}
	}
}
