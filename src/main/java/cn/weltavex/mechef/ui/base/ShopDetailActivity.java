/*
 * Shows a seller's shop page, starting from the seller's user id passed by jump. initData sends
 * that id in a shop query. When a shop comes back, it is stored in the shop field. Its shop id
 * then drives two more requests, one for featured products and one for the product menu, and
 * InitView fills the header and the image slideshow. The product and menu handlers each build
 * their own horizontal list, or hide that section when there is nothing to show. Every click
 * handler and the slideshow adapter read the stored shop, so onClick does nothing useful until it
 * is set.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.chat.ChatActivity;
import cn.weltavex.mechef.ui.eval.EvalListActivity;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.ui.product.ProductListActivity;
import cn.weltavex.mechef.ui.widget.ConcernButton;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductMenuJson;
import cn.weltavex.mechef.webservice.up.model.base.ShopJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ShopDetailActivity extends MispBaseActivtiy {
	private FuegoLog log = FuegoLog.getLog(this.getClass());

	/**
	 * Opens the page for one seller. The id is stored as an int extra under "userid", which is the
	 * key initData reads back.
	 */
	public static void jump(Activity activity, int sellerId) {
		Intent intent = new Intent(activity, ShopDetailActivity.class);
		intent.putExtra("userid", sellerId);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		// The extra comes back boxed and is cast to Integer, so a caller must always supply it: a
		// missing extra would fail when unboxed to int.
		int customer_id = (Integer) this.getIntent().getSerializableExtra("userid");
		LoadShop(customer_id);
	}

	@Override
	public void initRes() {
		// These five button ids match the cases onClick switches on.
		this.activityRes.getButtonIDList().add(R.id.shop_detail_concern_btn);
		this.activityRes.getButtonIDList().add(R.id.shop_detail_letter_btn);
		this.activityRes.getButtonIDList().add(R.id.shop_detail_comment_btn);
		this.activityRes.getButtonIDList().add(R.id.shop_detail_more_products);
		this.activityRes.getButtonIDList().add(R.id.shop_detail_more_menus);
		this.activityRes.setAvtivityView(R.layout.activity_shop_detail);
		this.activityRes.setName("商家名称");
	}

	/**
	 * Set only once the shop query succeeds with a non-null record; every later view step and
	 * click reads it.
	 */
	private ShopJson shop;

	/**
	 * Queries the shop whose blog_user_id equals the given id and expects a single record back
	 * through GetUnique.
	 */
	private void LoadShop(int customer_id) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setConditionList(new ArrayList<QueryCondition>());
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "blog_user_id", customer_id));
		WebServiceContext.getInstance().getShopRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					ShopJson s = rsp.GetReqCommonField(ShopJson.class);
					if (s != null) {
						// The field is assigned before the follow-on loads and InitView run,
						// because InitView and the adapter read it directly.
						shop = s;
						// Both follow-on requests need the shop_id from the fetched record, so
						// they can only start here and not in initData.
						LoadProductData(shop.getShop_id());
						LoadMenuData(shop.getShop_id());
						InitView();
					} else {
						log.error("rsp error. no customer");
						showMessage(MispErrorCode.DATA_ERROR);
					}
				} else {
					showMessage(message);
				}
			}
		}).GetUnique(req);
	}

	/**
	 * Load Product data
	 */
	protected void LoadProductData(int shop_id) {
		MispBaseReqJson req = new MispBaseReqJson();
		// Unlike the menu query, this request passes the shop id as the bare request object rather
		// than as a query condition.
		req.setObj(shop_id);

		WebServiceContext.getInstance().getProductRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage responseMessage) {
				if (responseMessage.isSuccess()) {
					MispBaseRspJson rsp = (MispBaseRspJson) responseMessage.getMessage().obj;
					List<ProductJson> productList = rsp.GetReqCommonField(new TypeReference<List<ProductJson>>() {
					});
					// A missing product list is logged and reported with message 2. An empty one
					// goes to InitProductList, which hides the section.
					if (productList != null) {
						InitProductList(productList);
					} else {
						log.error("rsp error. no customer");
						showMessage(MispErrorCode.DATA_ERROR);
					}
				} else {
					showMessage(responseMessage);
				}
			}
		}).GetSpecialProduct(req);
	}

	/**
	 * Load menu data
	 */
	protected void LoadMenuData(int shop_id) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setConditionList(new ArrayList<QueryCondition>());
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "shop_id", shop_id));

		WebServiceContext.getInstance().getProductRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage responseMessage) {
				if (responseMessage.isSuccess()) {
					MispBaseRspJson rsp = (MispBaseRspJson) responseMessage.getMessage().obj;
					MispPageDataJson<ProductMenuJson> pageData = rsp
							.GetReqCommonField(new TypeReference<MispPageDataJson<ProductMenuJson>>() {
							});
					// A missing page wrapper turns into a null list. InitMenuList then hides the
					// menu section, and unlike a missing product list, no error message is shown.
					List<ProductMenuJson> menuList = pageData == null ? null : pageData.getRows();
					InitMenuList(menuList);
				} else {
					showMessage(responseMessage);
				}
			}
		}).GetProductMenu(req);
	}



	/**
	 * Feeds the large shop images to the flipper. It is built in atuoImag and attached in
	 * InitView.
	 */
	private BaseAdapter myAdapter;
	public void atuoImag(){
		// Every method re-parses shop_imgs_large from the current shop. getCount and getItem
		// therefore agree as long as shop is not replaced, and a position below getCount always
		// indexes a valid image.
		myAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh item view is inflated for each position, and convertView is not reused.
				View itemView = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.simpleadapter_item, null);
				ShowImageView(itemView, R.id.SimpleAdapter_auto_image, ImageStrListTool.getImgList(shop.getShop_imgs_large()).get(position));
				return itemView;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are just the positions, so the adapter reports no stable ids tied to
				// the images.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return ImageStrListTool.getImgList(shop.getShop_imgs_large()).get(position);
			}

			@Override
			public int getCount() {
				return ImageStrListTool.getImgList(shop.getShop_imgs_large()).size();
			}
		};
	}
	private AdapterViewFlipper adpterviewFlipper;

	/**
	 * Called only from the shop response handler after shop is set, so the adapter it builds has a
	 * list to read.
	 */
	protected void InitView() {
		atuoImag();
		adpterviewFlipper = (AdapterViewFlipper) findViewById(R.id.activity_shop_bigimg);
		adpterviewFlipper.setAdapter(myAdapter);
		//设置翻转间隔时间
		adpterviewFlipper.setFlipInterval(1500);
		//启动翻转
		adpterviewFlipper.startFlipping();
		
		if (shop != null) {
			TextView name = (TextView) findViewById(R.id.shop_name);
			TextView fansNum = (TextView) findViewById(R.id.shop_fans_num);

			TextView blogNum = (TextView) findViewById(R.id.shop_blog_num);

			RoundImageView headImg = (RoundImageView) findViewById(R.id.shop_detail_head_img);
			// 简介

			TextView shopInfo = (TextView) findViewById(R.id.shop_info);
			// 特色
			TextView shopChar = (TextView) findViewById(R.id.shop_chara);
			// 地址
			TextView shopAddr = (TextView) findViewById(R.id.shop_addrs);
			// 电话
			TextView shopTell = (TextView) findViewById(R.id.shop_tell);

			if (shop!=null) {
				LoadImageUtil.getInstance().loadImage(headImg, MemoryCache.getImageUrl()+shop.getHead_img_small());
				name.setText(shop.getNickname());
				fansNum.setText(getString(R.string.fans) + ":" + shop.getConcerned_num());
				blogNum.setText(getString(R.string.blog) + ":" + shop.getBlog_num());
				shopChar.setText(shop.getShop_special());
				shopInfo.setText(shop.getShop_desp());
				shopAddr.setText(shop.getShop_addr());
				shopTell.setText(shop.getShop_phone());
				// concernBtn is created in onCreate and must exist by the time the shop arrives.
				// This call refreshes the follow state for the shop owner's user id.
				concernBtn.refreshView(shop.getUser_id());
			}
		}
	}

	/**
	 * Appends one row per non-null product to the famous grid, or hides the whole section for a
	 * null or empty list. Null entries are skipped and do not hide anything.
	 */
	protected void InitProductList(List<ProductJson> productList) {
		LinearLayout famousView = (LinearLayout) findViewById(R.id.shop_famous_grid);
		LayoutInflater mInflater = LayoutInflater.from(this);
		if (productList == null || productList.size() == 0) {
			findViewById(R.id.shop_famous_view).setVisibility(View.GONE);
		} else {
			for (final ProductJson product : productList) {
				if (product == null) {
					continue;
				}
				View view = mInflater.inflate(R.layout.list_item_shop_famous, famousView, false);
				// Each product row is as wide as the screen, so the grid shows one product at a
				// time.
				view.getLayoutParams().width = this.getScreenWidth();
				ImageView img = (ImageView) view.findViewById(R.id.famous_img);
				TextView name = (TextView) view.findViewById(R.id.item_shop_name);
				TextView disp = (TextView) view.findViewById(R.id.item_shop_content);
				name.setText(product.getProduct_name());
				disp.setText(product.getProduct_desp());
				if (!ValidatorUtil.isEmpty(product.getProduct_imgs_small())) {
					// product_imgs_small holds a JSON array of image paths. Only the first entry
					// is shown, prefixed with the cached image base URL. If the field is empty or
					// parses to nothing, the row keeps no loaded image.
					List<String> imgStrList = JsonConvert.jsonToObject(product.getProduct_imgs_small(),
							new TypeReference<List<String>>() {
							});
					if (imgStrList != null && !imgStrList.isEmpty()) {
						LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + imgStrList.get(0));
					}
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click hands the whole ProductJson to the detail page, unlike menu
						// clicks, which pass only a numeric product id.
						ProductDetailActivity.jump(ShopDetailActivity.this, product);
					}
				});
				famousView.addView(view);
			}
		}
	}

	/**
	 * Builds the menu strip the same way as the product list. A null or empty list hides the menu
	 * section, and null entries are skipped.
	 */
	protected void InitMenuList(List<ProductMenuJson> menuList) {
		LinearLayout famousView = (LinearLayout) findViewById(R.id.shop_menu_grid);
		LayoutInflater mInflater = LayoutInflater.from(this);
		if (menuList == null || menuList.size() == 0) {
			findViewById(R.id.shop_menu_view).setVisibility(View.GONE);
		} else {
			for (final ProductMenuJson menu : menuList) {
				if (menu == null) {
					continue;
				}
				View view = mInflater.inflate(R.layout.list_item_shop_menu, famousView, false);
				// A third of the screen width per item puts three menu entries across the screen.
				view.getLayoutParams().width = this.getScreenWidth() / 3;
				ImageView img = (ImageView) view.findViewById(R.id.menu_img);
				TextView name = (TextView) view.findViewById(R.id.name);
				// Only the image is clickable, not the whole row. A menu without a product id logs
				// the click and opens nothing.
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						log.info("Click menu!");
						if (!ValidatorUtil.isEmpty(menu.getProduct_id())) {
							// The product id is converted with Integer.valueOf before the jump, so
							// it must hold an integer value.
							ProductDetailActivity.jump(ShopDetailActivity.this, Integer.valueOf(menu.getProduct_id()).intValue());
						}
					}
				});
				name.setText(menu.getProduct_menu_name());
				
				if (!ValidatorUtil.isEmpty(menu.getProduct_menu_img())) {
					LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + menu.getProduct_menu_img());
				}
				famousView.addView(view);
			}
		}
	}

	/**
	 * Wraps the follow button. It is built in onCreate and used by InitView and by the concern
	 * case in onClick.
	 */
	private ConcernButton concernBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button is looked up only after super.onCreate returns, and findViewById needs the
		// layout to be in place by then.
		Button concernBtnView = (Button) findViewById(R.id.shop_detail_concern_btn);
		concernBtn = new ConcernButton(this, concernBtnView);
	}

	@Override
	public void onClick(View v) {
		// Until the shop has loaded there is nothing to act on.
		if (shop == null) {
			showMessage("正在加载信息请稍后...");
			return;
		}
		switch (v.getId()) {

		case R.id.shop_detail_concern_btn:
			log.info("shop_detail_concern_btn clicked...");
			// Toggles follow state using the shop owner's nickname and user id.
			concernBtn.ChangeConcernStatus(shop.getNickname(), shop.getUser_id());
			break;
		case R.id.shop_detail_letter_btn:
			log.info("shop_detail_letter_btn clicked...");
			ChatActivity.jump(this, shop.getUser_name());
			break;
		case R.id.shop_detail_comment_btn:
			log.info("shop_detail_eval_btn clicked...");
			// Opens the evaluation list for this shop by shop id, with the SHOP type flag.
			EvalListActivity.jump(this, shop.getShop_id(), EvalListActivity.SHOP);
			break;
		case R.id.shop_detail_more_products:
			log.info("shop_detail_more_products clicked...");
			// Opens the full product list for this shop by its shop id.
			ProductListActivity.jump(ShopDetailActivity.this, shop.getShop_id());
			break;
		case R.id.shop_detail_more_menus:
			log.info("shop_detail_more_products clicked...");
			break;
		default:
			break;
		}
	}
	
}
