/*
 * Builds a search tab that shows one randomly picked user, chef, shop, product and activity, each
 * in its own panel, and lets the user follow or unfollow the people shown. onCreateView inflates
 * the layout, starts five list requests in initData, then draws every panel from the current
 * fields through initView. Each request's callback stores its random pick in a field and redraws
 * only its own panel, which is hidden whenever the pick is null. The shop panel waits on a second
 * request for the shop's owner, whose record backs the shop's follow button. Follow clicks go
 * through ChangeConcernStatus, which updates the cached follow list on success and then relabels
 * the follow buttons through initConcernView.
 */
package cn.weltavex.mechef.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.SexEnum;
import cn.weltavex.mechef.ui.activity.ActivityShopActivity;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.base.ShopDetailActivity;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.ui.widget.ListenerGroup;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.model.base.ShopJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.List;
import java.util.Random;

import org.codehaus.jackson.type.TypeReference;

/**
 * 搜索Fragment，展示随机推荐的用户、厨师、店铺、美食和活动
 */
public class SearchFragment extends MispBaseFragment {
	
	private View rootView;
	/**
	 * Page size sent with the user, chef, product and shop list requests, so each pick comes from
	 * at most 200 returned rows.
	 */
	private final int MAX = 200;
	/**
	 * Random user other than the logged-in one; while null, the friend panel is hidden when drawn
	 * and its detail clicks have no target.
	 */
	private CustomerJson customer;
	/**
	 * Owner of randomShop, loaded by a follow-up request; the shop follow button does nothing
	 * while this is null.
	 */
	private CustomerJson shopCustomer;
	/**
	 * Randomly picked customer of type CHEF, shown in the chef panel and toggled by
	 * chef_concern_btn.
	 */
	private CustomerJson chef;
	private ProductJson randomFood;
	private ShopJson randomShop;
	private ActivityJson randomActivity;

	private FuegoLog log = FuegoLog.getLog(this.getClass());

	/**
	 * 初始化所有资源
	 */
	@Override
	public void initRes() {
		// Tab icon, title and layout are set first; each button ID added below has a matching case
		// in onClick.
		fragmentRes.setImage(R.drawable.tab_icon_search);
		fragmentRes.setName(R.string.tabbar_search);
		fragmentRes.setFragmentView(R.layout.fragment_search);

		fragmentRes.getButtonIDList().add(R.id.search_person_btn);
		fragmentRes.getButtonIDList().add(R.id.search_shop_btn);
		fragmentRes.getButtonIDList().add(R.id.search_food_btn);
		fragmentRes.getButtonIDList().add(R.id.search_chef_btn);
		fragmentRes.getButtonIDList().add(R.id.search_activity_btn);
		fragmentRes.getButtonIDList().add(R.id.chef_concern_btn);
		fragmentRes.getButtonIDList().add(R.id.customer_concern_btn);
		fragmentRes.getButtonIDList().add(R.id.customer_concern_btn);
		fragmentRes.getButtonIDList().add(R.id.frament_recomment_shop_concernbtn);
	}

	private void initData() {
		// 获取推荐的用户和厨师
		MispBaseReqJson req = new MispBaseReqJson();
		// No filter condition is set, so the pick can be any customer type, chefs included.
		req.getPage().setPageSize(MAX);
		WebServiceContext
				.getInstance()
				.getCustomerManageRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						// On failure only a log line is written, and the friend panel keeps
						// whatever state it already had.
						if (message.isSuccess()) {
							MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
							MispPageDataJson<CustomerJson> pageData = rsp
									.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>() {});

							List<CustomerJson> customerList = pageData.getRows();
							if (customerList != null) {
								Random rand = new Random();

								// A single row gives no pick at all: customer is cleared, but the
								// panel is not redrawn in this branch.
								if (customerList.size() > 1) {
									// 随机选取一个非当前登录用户
									do {
										// Draws again until the user id differs from the logged-in
										// customer's; for rows [self, A], drawing index 0 repeats
										// the loop and index 1 returns A.
										int randomIndex = rand.nextInt(customerList.size());
										customer = customerList.get(randomIndex);
									} while (customer.getUser_id() == AppCache.getInstance()
											.getCustomer().getUser_id());

									initCustomerRecommenderView();
								} else {
									customer = null;
								}
							}
						} else {
							log.info("load customer data error");
						}
					}
				}).Load(req);

		req = new MispBaseReqJson();
		// Restricts the list to customers whose type equals the CHEF value.
		req.setSingleEqualCondition("customer_type", CustomerTypeEnum.CHEF.getIntValue());
		req.getPage().setPageSize(MAX);
		WebServiceContext
				.getInstance()
				.getCustomerManageRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if (message.isSuccess()) {
							MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
							MispPageDataJson<CustomerJson> pageData = rsp
									.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>() {});

							List<CustomerJson> customerList = pageData.getRows();
							if (customerList != null) {
								Random rand = new Random();

								// Unlike the friend pick, any non-empty list yields a chef, with
								// no check against the logged-in user.
								if (customerList.size() > 0) {
									// Draws an index in 0..size-1. With 200 rows, indices 0 to 199
									// can come up.
									int randomIndex = rand.nextInt(customerList.size());
									chef = customerList.get(randomIndex);
									initChefRecommenderView();
								} else {
									chef = null;
								}
							}
						} else {
							log.info("load customer data error");
						}
					}
				}).Load(req);
		
		MispBaseReqJson reqfood = new MispBaseReqJson();
		reqfood.getPage().setPageSize(MAX);
		WebServiceContext.getInstance().getProductRest(new MispHttpHandler() {       	   
            @Override      
            public void handle(MispHttpMessage message) { 
            	MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
            	if(message.isSuccess()){ 
            		MispPageDataJson<ProductJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ProductJson>>(){});
            		List<ProductJson> productList = pageData.getRows();
            		if(productList !=null && productList.size()>0){
            			// Scales a random value in [0, 1) to an index; with 5 rows, 0.87 gives
            			// 4.35, which truncates to 4, so the index stays within 0..size-1.
            			int position = (int)(Math.random() * productList.size());
            			randomFood = productList.get(position);
            			initProductRecommenderView();
            		}else{
            			// A null or empty list clears randomFood, but this callback does not
            			// redraw the product panel.
            			randomFood = null;
            		}
            	}
            }
		}).loadProductList(reqfood);
		
		MispBaseReqJson reqshop = new MispBaseReqJson();
		reqshop.getPage().setPageSize(MAX);
		WebServiceContext.getInstance().getShopRest(new MispHttpHandler() {       	   
            @Override      
            public void handle(MispHttpMessage message) { 
            	MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
            	if(message.isSuccess()){ 
            		MispPageDataJson<ShopJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ShopJson>>(){});
            		List<ShopJson> shopList = pageData.getRows();
            		if(shopList !=null && shopList.size()>0){
            			int position = (int)(Math.random() * shopList.size());
            			randomShop = shopList.get(position);
            			if(randomShop !=null){
            				// 加载店铺所属用户，用于关注操作
            				MispBaseReqJson reqshopCustomer = new MispBaseReqJson();
            				// The owner is looked up by the shop's blog_user_id, the same id the
            				// shop panel click passes to ShopDetailActivity.
            				reqshopCustomer.setObj(randomShop.getBlog_user_id());
            				WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {              
            					@Override 	
            					public void handle(MispHttpMessage message) {	
            						if(message.isSuccess()){	
            							MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
            							shopCustomer = rsp.GetReqCommonField(CustomerJson.class);
            							// The shop panel is drawn only once the owner loads; if
            							// this request fails, randomShop is set but the panel is
            							// not redrawn here.
            							initShopRecommenderView();
            						}else{
            							log.info("load customer data error");	
            						}
            					}
            				}).Show(reqshopCustomer);
            			}
            		}else{
            			randomShop = null;
            		}
            	}
            }
		}).loadShopList(reqshop);
		
		// No page size is set here, unlike the other lists, so the request keeps whatever page
		// settings MispBaseReqJson starts with.
		MispBaseReqJson reqactivity = new MispBaseReqJson();
		WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
				if (message.isSuccess()) {
					MispPageDataJson<ActivityJson> pageData = rsp
							.GetReqCommonField(new TypeReference<MispPageDataJson<ActivityJson>>() {});
					List<ActivityJson> activityList = pageData.getRows();
					if (activityList != null && activityList.size() > 0) {
						// Same index scaling as the product pick: the truncated product of random
						// and size always falls in 0..size-1.
						int position = (int) (Math.random() * activityList.size());
						randomActivity = activityList.get(position);
						initActivityRecommenderView();
					} else {
						randomActivity = null;
					}
				}
			}
		}).LoadShopActivity(reqactivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be assigned before initData, because every request callback finds its
		// views through it.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		initData();
		// Draws all panels from the current field values; those still null are hidden, and each
		// callback redraws its own panel once its data arrives.
		initView();

		return rootView;
	}
	
	private void initView() {
		initCustomerRecommenderView();
		initChefRecommenderView();
		initShopRecommenderView();
		initProductRecommenderView();
		initActivityRecommenderView();
		// The name, card and avatar of the friend and chef panels open detail pages, reading the
		// customer and chef fields at click time, so they follow the latest pick.
		ListenerGroup.setOnClickListener(rootView, new int[] { R.id.customer_name, R.id.customer_view,
				R.id.customer_img, R.id.search_chef_name, R.id.chef_view, R.id.chef_img },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						log.info("Item on clicked...");
						switch (v.getId()) {
						case R.id.customer_name:
						case R.id.customer_view:
						case R.id.customer_img:
							CustomerDetailActivity.jump(getActivity(), customer.getUser_id());
							break;
						case R.id.search_chef_name:
						case R.id.chef_view:
						case R.id.chef_img:
							ChefIndexActivity.jump(getActivity(), chef.getUser_id());
							break;
						default:
							break;
						}
					}
				});
	}

	private void initActivityRecommenderView() {
		View activityRecommenderView = rootView.findViewById(R.id.search_frament_activity_LinearLayout);
		if (randomActivity != null) {
			// Only the first entry of the activity's small image list is shown.
			ShowImageView(R.id.frament_recomment_activity_img,
					ImageStrListTool.getFirstImg(randomActivity.getActivity_imgs_small()));
			ShowTextView(R.id.frament_recomment_activity_name, randomActivity.getActivity_name());
			ShowTextView(R.id.frament_recomment_activity_concern, randomActivity.getActivity_content());
			// Clicks on the card reach onClick, which opens ActivityShopActivity with
			// randomActivity.
			activityRecommenderView.setOnClickListener(this);
			activityRecommenderView.setVisibility(View.VISIBLE);
		} else {
			activityRecommenderView.setVisibility(View.GONE);
		}
	}

	private void initProductRecommenderView() {
		View productRecommenderView = rootView.findViewById(R.id.search_frament_fond_LinearLaout);
		if (randomFood != null) {
			// Here visibility is set before the views are filled, while the other panels show
			// themselves after filling.
			productRecommenderView.setVisibility(View.VISIBLE);
			ShowImageView(R.id.frement_recommend_fond_img,
					ImageStrListTool.getFirstImg(randomFood.getProduct_imgs_small()));
			ShowTextView(R.id.frament_recommend_fond_name, randomFood.getProduct_name());
			ShowTextView(R.id.frament_recommend_concern_sum, randomFood.getProduct_desp());
			productRecommenderView.setOnClickListener(this);
		} else {
			productRecommenderView.setVisibility(View.GONE);
		}
	}

	private void initShopRecommenderView() {
		View shopRecommenderView = rootView.findViewById(R.id.search_frament_shop_LinearLayout);
		if (randomShop != null) {
			ShowImageView(R.id.frament_recomment_shop_img, randomShop.getHead_img_small());
			ShowTextView(R.id.frament_recomment_shop_name, randomShop.getShop_name());
			// Shows the follower count followed by a fixed suffix, e.g. 12 becomes "12人已关注".
			ShowTextView(R.id.frament_recomment_shop_concern, randomShop.getConcerned_num() + "人已关注");
			shopRecommenderView.setOnClickListener(this);
			shopRecommenderView.setVisibility(View.VISIBLE);
		} else {
			shopRecommenderView.setVisibility(View.GONE);
		}
	}

	private void initChefRecommenderView() {
		View chefRecoimmenderView = rootView.findViewById(R.id.search_frament_chef_LinearLayout);
		if (chef != null) {
			TextView chefName = (TextView) rootView.findViewById(R.id.search_chef_name);
			TextView chefNum = (TextView) rootView.findViewById(R.id.search_chef_concern_num);
			ImageView chefSexIcon = (ImageView) rootView.findViewById(R.id.chef_sex);
			ImageView chefHeadImg = (ImageView) rootView.findViewById(R.id.chef_img);
			Button chefBtn = (Button) rootView.findViewById(R.id.chef_concern_btn);

			// 绑定推荐厨师界面
			SexEnum sex;
			chefName.setText(chef.getNickname());
			chefNum.setText(String.valueOf(chef.getConcerned_num()) + "已关注");
			// An empty head image falls back to the default_head drawable; otherwise the stored
			// path is appended to the image base URL from MemoryCache.
			if (!ValidatorUtil.isEmpty(chef.getHead_img_small())) {
				LoadImageUtil.getInstance().loadImage(chefHeadImg,
						MemoryCache.getImageUrl() + chef.getHead_img_small());
			} else {
				LoadImageUtil.getInstance().loadImage(chefHeadImg, R.drawable.default_head);
			}
			sex = SexEnum.getEnumByInt(chef.getCustomer_sex());
			// Sex values matching neither FEMALE nor MALE leave the icon unchanged.
			switch (sex) {
			case FEMALE:
				chefSexIcon.setImageResource(R.drawable.icon_f);
				break;
			case MALE:
				chefSexIcon.setImageResource(R.drawable.icon_m);
				break;
			default:
				break;
			}
			// The label comes from the cached follow state: "concerned" text if followed,
			// otherwise "+" plus the concern text.
			if (AppCache.getInstance().isConcerned(chef)) {
				chefBtn.setText(R.string.concerned);
			} else {
				chefBtn.setText("+" + getString(R.string.concern));
			}
			// The tag carries the chef object, but onClick acts on the chef field rather than on
			// this tag.
			chefBtn.setTag(chef);
			chefBtn.setOnClickListener(this);

			chefRecoimmenderView.setVisibility(View.VISIBLE);
		} else {
			chefRecoimmenderView.setVisibility(View.GONE);
		}
	}

	private void initCustomerRecommenderView() {
		View customerRecommenderView = rootView.findViewById(R.id.search_frament_friend_LinearLayout);
		if (customer != null) {
			ImageView customerSexIcon = (ImageView) rootView.findViewById(R.id.customer_sex);
			ImageView customerHeadImg = (ImageView) rootView.findViewById(R.id.customer_img);
			Button concernBtn = (Button) rootView.findViewById(R.id.customer_concern_btn);

			ShowTextView(rootView, R.id.customer_name, customer.getNickname());
			ShowTextView(rootView, R.id.customer_concern_num, customer.getConcerned_num()
					+ "已关注");

			// Same avatar rule as the chef panel: an empty path falls back to default_head.
			if (!ValidatorUtil.isEmpty(customer.getHead_img_small())) {
				LoadImageUtil.getInstance().loadImage(customerHeadImg,
						MemoryCache.getImageUrl() + customer.getHead_img_small());
			} else {
				LoadImageUtil.getInstance().loadImage(customerHeadImg, R.drawable.default_head);
			}

			SexEnum sex = SexEnum.getEnumByInt(customer.getCustomer_sex());
			switch (sex) {
			case FEMALE:
				customerSexIcon.setImageResource(R.drawable.icon_f);
				break;
			case MALE:
				customerSexIcon.setImageResource(R.drawable.icon_m);
				break;
			default:
				break;
			}

			// Same labelling as the chef button, based on whether the cached follow list marks
			// this customer as followed.
			if (AppCache.getInstance().isConcerned(customer)) {
				concernBtn.setText(R.string.concerned);
			} else {
				concernBtn.setText("+" + getString(R.string.concern));
			}

			concernBtn.setTag(customer);
			concernBtn.setOnClickListener(this);

			customerRecommenderView.setVisibility(View.VISIBLE);
		} else {
			customerRecommenderView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Search buttons open their search screens, the two person buttons toggle following, and
		// the panels open details for the current random picks.
		switch (v.getId()) {
		case R.id.search_person_btn:
			SearchPersonActivity.jump(getActivity());
			break;
		case R.id.search_shop_btn:
			SearchShopActivity.jump(getActivity());
			break;
		case R.id.search_food_btn:
			SearchFoodActivity.jump(getActivity());
			break;
		case R.id.search_chef_btn:
			SearchChefActivity.jump(getActivity());
			break;
		case R.id.search_activity_btn:
			SearchActivityActivity.jump(getActivity());
			break;
		case R.id.customer_concern_btn:
			log.info("customer_concern_btn");
			// Toggles following for whichever user the friend panel currently shows.
			ChangeConcernStatus(customer);
			break;
		case R.id.chef_concern_btn:
			log.info("chef_concern_btn");
			ChangeConcernStatus(chef);
			break;
		case R.id.search_frament_fond_LinearLaout:
			ProductDetailActivity.jump(getActivity(), randomFood);
			break;
		case R.id.search_frament_shop_LinearLayout:
			ShopDetailActivity.jump(getActivity(), randomShop.getBlog_user_id());
			break;
		case R.id.frament_recomment_shop_concernbtn:
			// Acts only after the owner request has set shopCustomer; before that the click is
			// ignored.
			if (shopCustomer != null) {
				ChangeConcernStatus(shopCustomer);
			}
			break;
		case R.id.search_frament_activity_LinearLayout:
			ActivityShopActivity.Jump(getActivity(), randomActivity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换关注状态
	 */
	private void ChangeConcernStatus(final CustomerJson cstm) {
		// Creates a follow record when the cached state says not followed, otherwise deletes the
		// cached record.
		if (!AppCache.getInstance().isConcerned(cstm)) {
			MispBaseReqJson req = new MispBaseReqJson();
			ConcernJson concern = new ConcernJson();
			// The logged-in customer is recorded as the follower and cstm as the one followed, by
			// both nickname and user id.
			concern.setConcern_nickname(AppCache.getInstance().getCustomer().getNickname());
			concern.setConcern_user_id(AppCache.getInstance().getCustomer().getUser_id());
			concern.setConcerned_nickname(cstm.getNickname());
			concern.setConcerned_user_id(cstm.getUser_id());

			req.setObj(concern);

			WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;

						ConcernJson newConcern = rsp.GetReqCommonField(ConcernJson.class);

						if (newConcern != null) {
							// The record returned by the server is cached before initConcernView
							// re-reads each label, so the buttons switch to the followed state.
							AppCache.getInstance().getCustomerConcernJsonList().add(newConcern);
							initConcernView();

							showMessage("操作成功");
						} else {
							log.error("rsp error. no new concern.");
							showMessage(MispErrorCode.DATA_ERROR);
						}
					} else {
						showMessage(message);
					}
				}
			}).Create(req);
		} else {
			// Unfollowing needs the cached record's concern_id; with no cached record for this
			// user id, no request is sent and DATA_ERROR is shown.
			final ConcernJson c = AppCache.getInstance()
					.getCustomerConcernJsonByUserID(cstm.getUser_id());
			if (c != null) {
				MispBaseReqJson req = new MispBaseReqJson();
				req.setObj(c.getConcern_id());

				WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {

					@Override
					public void handle(MispHttpMessage message) {
						if (message.isSuccess()) {
							// Removes the same cached object whose id was sent, then relabels the
							// buttons.
							AppCache.getInstance().getCustomerConcernJsonList().remove(c);
							initConcernView();

							showMessage("操作成功");
						} else {
							showMessage(message);
						}
					}
				}).Delete(req);
			} else {
				log.error("rsp error. no concern to cancel");
				showMessage(MispErrorCode.DATA_ERROR);
			}
		}
	}

	/**
	 * Relabels every follow button whose person is set, so a user shown in two panels gets the
	 * same label in both.
	 */
	protected void initConcernView() {
		Button concernBtn;

		if (customer != null) {
			concernBtn = (Button) rootView.findViewById(R.id.customer_concern_btn);
			if (AppCache.getInstance().isConcerned(customer)) {
				concernBtn.setText(R.string.concerned);
			} else {
				concernBtn.setText("+" + getString(R.string.concern));
			}
		}
		if (shopCustomer != null) {
			concernBtn = (Button) rootView.findViewById(R.id.frament_recomment_shop_concernbtn);
			if (AppCache.getInstance().isConcerned(shopCustomer)) {
				concernBtn.setText(R.string.concerned);
			} else {
				concernBtn.setText("+" + getString(R.string.concern));
			}
		}
		if (chef != null) {
			Button chefBtn = (Button) rootView.findViewById(R.id.chef_concern_btn);
			if (AppCache.getInstance().isConcerned(chef)) {
				chefBtn.setText(R.string.concerned);
			} else {
				chefBtn.setText("+" + getString(R.string.concern));
			}
		}
	}
}
