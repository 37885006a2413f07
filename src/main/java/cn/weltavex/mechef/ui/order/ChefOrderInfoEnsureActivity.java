/*
 * Shows one cook order together with the chef who takes it, and lets the logged-in user act on it
 * according to the order's status and their own user type. The order arrives in the intent either
 * as a serialized object or as an id that is fetched from the order service; the chef's profile is
 * then fetched by the order's cook user id, and each response fills in its own part of the screen.
 * The jump_type extra written by one of the static entry points selects the mode: ORDER_ENSURE
 * turns the submit button into a create-order request, while the other modes ask for confirmation
 * and then cancel, confirm, complete, evaluate or delete the order. A follow button keeps the
 * AppCache concern list in step with the server.
 */
package cn.weltavex.mechef.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.ChefOrderStatusEnum;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.EvalStatusEnum;
import cn.weltavex.mechef.constant.IngerdientSupplyEumn;
import cn.weltavex.mechef.ui.chat.ChatActivity;
import cn.weltavex.mechef.ui.eval.EvalCreateActivity;
import cn.weltavex.mechef.ui.eval.EvalListActivity;
import cn.weltavex.mechef.webservice.up.model.base.ChefOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * Both the static entry points and the Android lifecycle reach this activity; it also handles
 * every registered button click itself.
 */
public class ChefOrderInfoEnsureActivity extends MispBaseActivtiy implements View.OnClickListener {
	
	/**
	 * Comes from the intent in ORDER_JSON and ORDER_ENSURE modes, or from the order response in
	 * ORDER_ID mode; until then it is null, which initView and the dialog handler check.
	 */
	private ChefOrderJson order;
	/**
	 * Set only by a successful customer response; while it is null, the chat, evaluation-list and
	 * follow buttons show a please-wait message instead of acting.
	 */
	private CustomerJson chef;
	private Button concernbtn;
	/**
	 * Jump mode read in initData from the jump_type extra; it decides both the submit action and
	 * whether initSubmitBtnView relabels the button.
	 */
	private int type;
	private int order_id;
	
	/**
	 * Values of the jump_type extra; each one tells initData how to read jump_data (serialized
	 * order or int id).
	 */
	public static final int ORDER_JSON = 1;
	public static final int ORDER_ID = 2;
	public static final int ORDER_ENSURE = 3;
	/**
	 * Refreshed from the cached customer each time the submit button is set up and each time the
	 * dialog is confirmed.
	 */
	private CustomerTypeEnum loginUserType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshConcernView writes to this button, so it has to be found before any chef response
		// calls that method.
		concernbtn = (Button) findViewById(R.id.order_concern_btn);
	}
	
	/**
	 * Starts with request code 0, so the caller receives the RESULT_OK that the action paths set
	 * before finishing.
	 */
	public static void jump(Activity activity,ChefOrderJson order){
		Intent intent = new Intent();
		intent.setClass(activity, ChefOrderInfoEnsureActivity.class);
		intent.putExtra("jump_type", ORDER_JSON);
		intent.putExtra("jump_data", order);
		activity.startActivityForResult(intent, 0);
	}
	/**
	 * Works from any Context, which is why NEW_TASK is needed; the second setFlags call replaces
	 * the first, leaving NEW_TASK and CLEAR_TOP set.
	 */
	public static void jump(Context context,int order_id){
		Intent intent = new Intent();
		intent.setClass(context, ChefOrderInfoEnsureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("jump_type", ORDER_ID);
		intent.putExtra("jump_data", order_id);
		context.startActivity(intent);
	}
	/**
	 * Opens the screen for an order that has not been created yet; the submit button then sends
	 * ChefOrderCreate instead of opening the confirmation dialog.
	 */
	public static void jump4Ensure(Activity activity,ChefOrderJson order){
		Intent intent = new Intent();
		intent.setClass(activity, ChefOrderInfoEnsureActivity.class);
		intent.putExtra("jump_type", ORDER_ENSURE);
		intent.putExtra("jump_data", order);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		// A missing extra falls back to ORDER_JSON, so jump_data is then read as a serialized
		// order.
		type = getIntent().getIntExtra("jump_type", ORDER_JSON);
		switch (type) {
		case ORDER_JSON:
		case ORDER_ENSURE:	
			// If the extra is absent or not a ChefOrderJson, order stays null and no chef request
			// is made, so the chef area stays empty.
			order = (ChefOrderJson) getIntent().getSerializableExtra("jump_data");
			if (order !=null) {
					int chefid  = order.getCook_user_id();
				MispBaseReqJson req = new MispBaseReqJson();
				req.setObj(chefid);
				// A success whose body holds no CustomerJson is ignored silently; only a failed
				// call shows a message.
				WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
					public void handle (MispHttpMessage message) {
						if (message.isSuccess()) {
							MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
							CustomerJson _chef = rsp.GetReqCommonField(CustomerJson.class);
							if (_chef !=null) {
								chef = _chef;
								ChefOrderInfoEnsureActivity.this.initChefView();
							}
						}else {
							showMessage(message);
						}
					}
				}).Show(req);

			}
			break;
			
		case ORDER_ID:
			// A missing extra gives id 0, which is still sent to the server.
			order_id = getIntent().getIntExtra("jump_data", 0);
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(order_id);
			WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
				@Override
				public void handle (MispHttpMessage message) {
					if (message.isSuccess()) {
						MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
						ChefOrderJson chefOrder = rsp.GetReqCommonField(ChefOrderJson.class);
						if (chefOrder !=null) {
							// The chef request can start only here, because the cook user id comes
							// from the fetched order, so the two requests run one after the other.
							ChefOrderInfoEnsureActivity.this.order =chefOrder;
							if (ChefOrderInfoEnsureActivity.this.order !=null) {
								int chefid  = ChefOrderInfoEnsureActivity.this.order.getCook_user_id();
							MispBaseReqJson req = new MispBaseReqJson();
							req.setObj(chefid);
							WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
								public void handle (MispHttpMessage message) {
									if (message.isSuccess()) {
										MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
										CustomerJson _chef = rsp.GetReqCommonField(CustomerJson.class);
										if (_chef !=null) {
											chef = _chef;
											ChefOrderInfoEnsureActivity.this.initChefView();
										}
									}else {
										showMessage(message);
									}
								}
							}).Show(req);

							}
							// Runs as soon as the chef request is sent, so the order fields appear
							// before the chef; initChefView inside it does nothing while chef is
							// still null.
							ChefOrderInfoEnsureActivity.this.initView();
						}
					}else {
						showMessage(message);
					}
				}
			}).ChefOrderShow(req);
			break;
		}	
	}

	@Override
	public void initRes() {
		// finish_btn is not in this list because it exists only in the success layout;
		// ShowSuccessView wires it by hand.
		activityRes.setAvtivityView(R.layout.activity_chef_infoensure);
		activityRes.getButtonIDList().add(R.id.activity_cook_summbit_btn);
		activityRes.getButtonIDList().add(R.id.order_concern_btn);
		activityRes.getButtonIDList().add(R.id.order_chat_btn);
		activityRes.getButtonIDList().add(R.id.order_evaluate_btn);
		activityRes.getButtonIDList().add(R.id.cook_oder_cancel_btn);
	}
	
	@Override
	protected void initView() {
		// In ORDER_ID mode this can run before the order arrives, which is why the null check is
		// needed; the fetch handler calls initView again later.
		if (order !=null) {
			ShowTextView(R.id.book_order_ensure_code, order.getCook_reserve_time());
			ShowTextView(R.id.book_order_ensure_createtime, order.getContact_name());
			ShowTextView(R.id.book_order_ensure_price, order.getContact_phone());
			ShowTextView(R.id.book_order_ensure_status, order.getContact_addr());
			ShowTextView(R.id.book_order_ensure_ordertime, order.getMeal_num());
			ShowTextView(R.id.book_order_ensure_person, IngerdientSupplyEumn.getEnumByInt(order.getIngredient_supply()).getStrValue());
			ShowTextView(R.id.book_order_ensure_contact, order.getNote());
		}

		initChefView();
		initSubmitBtnView();
	}

	/**
	 * Relabels the submit button from the order status and the user type; for example a CREATED
	 * order viewed by a CHEF reads "confirm order" and also shows the separate cancel button.
	 */
	private void initSubmitBtnView(){
		Button summit = (Button)findViewById(R.id.activity_cook_summbit_btn);
		loginUserType = CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type());

		Log.i("debug", "页面显示状态：type="+type);
		// In ORDER_ENSURE mode the button keeps its layout text, because the click will create the
		// order rather than change its status.
		if (type != ORDER_ENSURE && order != null ) {
			Log.i("debug", "订单状态="+order.getCook_order_status()+"登陆用户="+loginUserType);
			// Statuses not listed below leave the button as the layout defines it.
			switch (ChefOrderStatusEnum.getEnumByInt(order.getCook_order_status())) {	
			case CREATED:
				if (loginUserType == CustomerTypeEnum.CUSTOMER) {
					summit.setText("取消订单");
					
				} else if (loginUserType == CustomerTypeEnum.CHEF) {
				summit.setText("确认订单");
				ShowView(R.id.cook_oder_cancel_btn);
				}					
				break;
				
			case SURENCE:
				if (loginUserType == CustomerTypeEnum.CUSTOMER) {
					summit.setText("确认完成");
					summit.setVisibility(View.VISIBLE);
				} else if (loginUserType == CustomerTypeEnum.CHEF) {
					summit.setVisibility(View.INVISIBLE);
				}
				break;
				
			case COMPLETE:		
				if (loginUserType == CustomerTypeEnum.CUSTOMER) {
					// A completed order the customer has not yet evaluated offers evaluation; once
					// evaluated it offers deletion.
					if (order.getOrder_eval_status() == EvalStatusEnum.TO_EVAL.getIntValue()) {
					summit.setText("评价订单");}else{
						summit.setText("删除订单");
					}
				}else if (loginUserType == CustomerTypeEnum.CHEF){
				summit.setVisibility(View.INVISIBLE);
				}
				break;
			case CANCELED:
				summit.setText("删除订单");
				break;
			// GONE also removes the button's space from the layout, unlike the INVISIBLE used for
			// the chef.
			case ABOLISH:
				summit.setVisibility(View.GONE);
				break;
			}					
		} 
	}
	
	/**
	 * The null check lets this run both from initView and from the chef response, whichever comes
	 * first.
	 */
	private void initChefView() {
		if (chef != null) {
			ShowTextView(R.id.order_ensure_product_name, chef.getNickname());
			ShowTextView(R.id.order_ensure_product_content, chef.getCook_info());			
			ShowImageView(R.id.order_ensure_product_img, chef.getCook_img());
			refreshConcernView();
		}	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Shown only to a chef on a CREATED order; the result and finish happen right after the
		// request is sent, not in the handler, and both handler branches only show the response
		// message.
		case R.id.cook_oder_cancel_btn:
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(order);		
			WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
				@Override
				public void handle (MispHttpMessage message) {
					if (message.isSuccess()) {
						showMessage(message);
					}else {
						showMessage(message);
					}
				}
			}).ChefOrderCancel(req);
			setResult(RESULT_OK);
			finish();
			break;
		
		case R.id.order_concern_btn:
			ChangeConcernStatus();	
			break;
			
		case R.id.order_chat_btn:
			if(chef==null){
				showMessage("正在加载信息请稍后...");
				break;
			}
			ChatActivity.jump(this, chef);
			break;
		case R.id.order_evaluate_btn:
			if(chef==null){
				showMessage("正在加载信息请稍后...");
				break;
			}
			EvalListActivity.jump(this, chef.getUser_id(), EvalListActivity.CHEF);
			break;
			
		// ORDER_ENSURE mode submits a new order; every other mode goes through the confirmation
		// dialog.
		case R.id.activity_cook_summbit_btn://///////////////////////////////////////订单确认提交
			if (type == ORDER_ENSURE) {
				MispBaseReqJson req1 = new MispBaseReqJson();
				req1.setObj(order);		
				WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
					@Override
					public void handle (MispHttpMessage message) {
						if (message.isSuccess()) {
							MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
							// This local variable hides the order field, so the field keeps the
							// pre-submit copy.
							ChefOrderJson order = rsp.GetReqCommonField(ChefOrderJson.class);
							if (order !=null) {
								ShowSuccessView(order);
							}
						}else {
							showMessage(message);
						}
					}
					// Replaces the whole content view with the success layout showing the new
					// order code; its finish_btn is routed back into onClick, where the finish_btn
					// case closes the activity.
					public void ShowSuccessView(ChefOrderJson order) {
						setContentView(R.layout.activity_chef_order_success);
						ShowTextView(R.id.order_success_code, order.getCook_order_code());
						View btn = findViewById(R.id.finish_btn);
						btn.setOnClickListener(ChefOrderInfoEnsureActivity.this);
					}					
				}).ChefOrderCreate(req1);
			} else {
				bookbtnsolve();
			}			
			break;
			
		case R.id.finish_btn:
			finish();
			break;
		}
	}	

	/**
	 * The prompt reuses the button's current text, so the user confirms exactly the action
	 * initSubmitBtnView chose; the positive handler then works out that action again from the same
	 * status and user type.
	 */
	public void bookbtnsolve() {// 弹出是否确定框
		Button summit = (Button)findViewById(R.id.activity_cook_summbit_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("是否确定"+summit.getText().toString());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Button summit = (Button)findViewById(R.id.activity_cook_summbit_btn);
				// Read again because the dialog may be confirmed some time after the button was
				// set up.
				loginUserType = CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type());	
				// In ORDER_ID mode the order may not have loaded yet.
				if (order == null) {
					showMessage("正在加载信息请稍后...");
					return;
				}
				// Mirrors the switch in initSubmitBtnView, so each label leads to its matching
				// request.
				switch (ChefOrderStatusEnum.getEnumByInt(order.getCook_order_status())) {	
				case CREATED:
					// A customer on a CREATED order cancels it; the break inside this branch
					// leaves the switch before the later break.
					if(order != null && loginUserType == CustomerTypeEnum.CUSTOMER){
						MispBaseReqJson req = new MispBaseReqJson();
						req.setObj(order);
						WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
							@Override
							public void handle (MispHttpMessage message) {
								if (message.isSuccess()) {
									showMessage(message);
									setResult(RESULT_OK);
									finish();
								}else {
									showMessage(message);
								}
							}
						}).ChefOrderCancel(req);
							setResult(RESULT_OK);
							finish();
							break;
					}else if (loginUserType == CustomerTypeEnum.CHEF) {
						MispBaseReqJson req = new MispBaseReqJson();
						req.setObj(order);		
						WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
							@Override
							public void handle (MispHttpMessage message) {
								if (message.isSuccess()) {
									Log.i("Tag", "厨师确认ture");
									showMessage("操作成功");
									setResult(RESULT_OK);
									finish();
								}else {
									showMessage(message);
								}
							}
						}).ChefOrderConfirm(req);
						setResult(RESULT_OK);
						finish();
					}	
					break;
					
				// A customer confirms completion; for a chef the button is only hidden again and
				// no request is sent.
				case SURENCE:
					if (loginUserType == CustomerTypeEnum.CUSTOMER) {
						MispBaseReqJson req = new MispBaseReqJson();
						req.setObj(order);		
						WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
							@Override
							public void handle (MispHttpMessage message) {
								if (message.isSuccess()) {
									Log.i("Tag", "厨师确认ture");
									showMessage("操作成功");
									setResult(RESULT_OK);
									finish();
								}else {
									showMessage(message);
								}
							}
						}).ChefOrderComplete(req);
						setResult(RESULT_OK);
						finish();
					} else if (loginUserType == CustomerTypeEnum.CHEF) {
						summit.setVisibility(View.INVISIBLE);
					}
					break;
					
				case COMPLETE:		
					if (loginUserType == CustomerTypeEnum.CUSTOMER) {
							// A pending evaluation opens the evaluation screen with this order and
							// chef instead of sending any request.
							if (order.getOrder_eval_status() == EvalStatusEnum.TO_EVAL.getIntValue()) {
							EvalCreateActivity.jump(ChefOrderInfoEnsureActivity.this,order,chef);
							setResult(RESULT_OK);
							finish();
							break;
						}
						// An evaluated completed order is deleted via ChefOrderAbolish.
						MispBaseReqJson req = new MispBaseReqJson();
						req.setObj(order);		
						WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
							@Override
							public void handle (MispHttpMessage message) {
								if (message.isSuccess()) {
									Log.i("Tag", "删除订单ture");
									showMessage(message);
									setResult(RESULT_OK);
									finish();
								}else {
									showMessage(message);
								}
							}
						
		
						}).ChefOrderAbolish(req);
						
					}
					break;
				// Any user type deletes a cancelled order; the label is set again to match the
				// action.
				case CANCELED:		
					summit.setText("删除订单");
					MispBaseReqJson req = new MispBaseReqJson();
					req.setObj(order);		
					WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
						@Override
						public void handle (MispHttpMessage message) {
							if (message.isSuccess()) {
								finish();
								showMessage("操作成功");
							}else {
								showMessage(message);
							}
						}
					}).ChefOrderAbolish(req);
					setResult(RESULT_OK);
					finish();
					break;	
				}
			}
		});
	
		// The neutral button has no action of its own; the dialog just closes.
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create();
		builder.show();
	}
	
	  ///////////////////////////////concern 的点击按钮设置状态
    private void ChangeConcernStatus() {

            // Toggles following the chef: it refuses before the chef has loaded and for the user's
            // own profile, and otherwise creates or deletes a concern depending on whether
            // AppCache already lists the chef as followed.
            if (chef == null) {
                    showMessage("正在加载信息请稍后...");
            } else if (chef.getUser_id() == AppCache.getInstance().getCustomer().getUser_id()) {
                    showMessage(getString(R.string.not_concern_myself));
            } else if (!AppCache.getInstance().isConcerned(chef)) {
                    MispBaseReqJson req = new MispBaseReqJson();
                    // The follower fields come from the cached logged-in customer and the followed
                    // fields from the chef.
                    ConcernJson cs = new ConcernJson();
                    cs.setConcern_nickname(AppCache.getInstance().getCustomer()
                                    .getNickname());
                    cs.setConcern_user_id(AppCache.getInstance().getCustomer()
                                    .getUser_id());
                    cs.setConcerned_nickname(chef.getNickname());
                    cs.setConcerned_user_id(chef.getUser_id());
                    req.setObj(cs);
                    WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
                            public void handle(MispHttpMessage message) {
                                    if (message.isSuccess()) {
                                            MispBaseRspJson rsp = (MispBaseRspJson) message
                                                            .getMessage().obj;
                                            ConcernJson newConcern = rsp
                                                            .GetReqCommonField(ConcernJson.class);
                                            if (newConcern != null) {
                                                    // The returned record is added to the cached list
                                                    // before the button is refreshed; a success with no
                                                    // record is treated as a data error.
                                                    AppCache.getInstance().getCustomerConcernJsonList()
                                                                    .add(newConcern);
                                                    refreshConcernView();
                                            } else {
                                                    showMessage(MispErrorCode.DATA_ERROR);
                                            }
                                    } else
                                            showMessage(message);
                            }
                    }).Create(req);

            } else {

                    // The cached record supplies the concern_id the delete request needs; it is
                    // final so the handler can remove the same object after the server confirms.
                    final ConcernJson c = AppCache.getInstance()
                                    .getCustomerConcernJsonByUserID(chef.getUser_id());
                    if (c != null) {
                            MispBaseReqJson req = new MispBaseReqJson();
                            req.setObj(c.getConcern_id());
                            WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
                                    public void handle(MispHttpMessage message) {
                                            if (message.isSuccess()) {
                                                    AppCache.getInstance()
                                                                    .getCustomerConcernJsonList().remove(c);
                                                    refreshConcernView();
                                            } else
                                                    showMessage(message);
                                    }
                            }).Delete(req);
                    } else {
                            // The cache reports the chef as followed but holds no record for that
                            // user id, so there is no id to delete.
                            showMessage(MispErrorCode.DATA_ERROR);
                    }
            }

    }

    /**
     * Switches the follow button's text and left icon between the followed and not-followed
     * states.
     */
    private void refreshConcernView() { /////////////////////////////按钮显示状态切换
		if (AppCache.getInstance().isConcerned(chef)) {
			concernbtn.setText(R.string.concerned);
			Drawable img_off = getResources().getDrawable(R.drawable.icon_concerned);
		    // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
		    // minimum size is set first.
		    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		    concernbtn.setCompoundDrawables(img_off,null, null, null);
		} else {
			concernbtn.setText(R.string.concern);
			Drawable img_off = getResources().getDrawable(R.drawable.icon_concern);
		    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		    concernbtn.setCompoundDrawables(img_off,null, null, null);
		}
    }

}
