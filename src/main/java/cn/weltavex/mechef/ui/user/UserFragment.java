/*
 * Personal-center tab. The header shows the cached customer's avatar, nickname and phone, and
 * below it is a menu list whose entries depend on the customer type. Each menu entry is an Integer
 * pair of a string resource id and a drawable id. getListItemView renders the pair, and
 * onItemListClick switches on the string id to open the matching screen. LoadMenuByUser picks the
 * chef, seller-admin or customer menu. It runs from initRes and again after any activity result,
 * when the nickname and avatar are also refreshed. The header, blogs and follow buttons are
 * handled in onClick.
 */
package cn.weltavex.mechef.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.ui.activity.ActivityOrderListActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.chefproduct.ChefProductListActivity;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.ui.order.OrderListActivity;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListFragment;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class UserFragment extends MispListFragment<Integer[]> implements View.OnClickListener {
	/**
	 * Positions inside each Integer[] menu item: the name string id is at 0 and the icon drawable
	 * id is at 1.
	 */
	private static final int MENU_NAME_ID = 0;
	private static final int MENU_ICON_ID = 1;
	FuegoLog log = FuegoLog.getLog(HomeFragment.class);

	TextView txt_nickname, txt_phone;
	RoundImageView head_img;
	private View rootView;

	@Override
	public void initRes() {
		fragmentRes.setImage(R.drawable.tab_icon_user);
		fragmentRes.getButtonIDList().add(R.id.my_blogs);
		fragmentRes.getButtonIDList().add(R.id.my_btn_concern);
		fragmentRes.setName(R.string.tabbar_personal);
		fragmentRes.setFragmentView(R.layout.fragment_user);
		listViewRes.setListItemView(R.layout.user_list_item);
		listViewRes.setListView(R.id.user_list);
		// The menu is built from the cache here; if no customer is cached, no list is set.
		LoadMenuByUser();
	}

	@Override
	public View getListItemView(View view, Integer[] item) {
		TextView itemName = (TextView) view.findViewById(R.id.user_list_itemname);

		TextView itemNum = (TextView) view.findViewById(R.id.user_list_itemnum);
		ImageView itemIcon = (ImageView) view.findViewById(R.id.user_list_image_icon);
		switch (item[MENU_NAME_ID]) {
		case R.string.my_menu_order:

			// Only the order entry touches the count text; other rows leave it as it already is.
			itemNum.setText("");
			break;
		default:
			break;
		}
		// getString needs the entry's first id to be a string resource, and setImageResource needs
		// the second to be a drawable.
		itemName.setText(getString(item[MENU_NAME_ID]));
		itemIcon.setImageResource(item[MENU_ICON_ID]);
		return view;
	}


	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, Integer[] item) {

		// 菜单
		switch (item[MENU_NAME_ID]) {
		// Each case must match a string id used by the menu builders below. An id that is not
		// listed falls to default and does nothing.
		case R.string.my_menu_order:
			 OrderListActivity.jump(getActivity(),  AppCache.getInstance().getCustomer().getUser_id()); 
			break;
		case R.string.my_menu_activity:
			ActivityOrderListActivity.Jump(getActivity());

			break;
		case R.string.my_menu_apply_chef:
			ChefInfoActivity.jump4Apply(getActivity(),  AppCache.getInstance().getCustomer());
			
			break;
		case R.string.my_menu_sys:
			// The fragment itself is passed, so the settings result comes back to this fragment's
			// onActivityResult.
			SettingActivity.jump(this);
			break;
		case R.string.my_menu_food:
			ChefProductListActivity.jump4Chef(getActivity(), AppCache.getInstance().getCustomer());
			break;
		case R.string.my_menu_chef_info:
			ChefInfoActivity.jump4Info(getActivity(), AppCache.getInstance().getCustomer());
			break;
		case R.string.my_level_list:
			LevelScoreActivity.jump(getActivity());
			break;
		default:

			break;
		}
	}

	/**
	 * Nothing is fetched remotely; rows come only from setDataList in LoadMenuByUser.
	 */
	@Override
	public void loadSendList() {
	}

	@Override
	public List<Integer[]> loadListRecv(Object ret) {
		return null;
	}

	@Override
	public void handle(MispHttpMessage hm) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The customer is read before the view is built. Unlike onActivityResult, this path does
		// not check for null, so a cached customer is required here.
		CustomerJson customer = AppCache.getInstance().getCustomer();
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		head_img = (RoundImageView) rootView.findViewById(R.id.user_head_img);
		txt_nickname = (TextView) rootView.findViewById(R.id.user_nickname);
		txt_phone = (TextView) rootView.findViewById(R.id.user_phone);
		if (!ValidatorUtil.isEmpty(customer.getHead_img_small()))
			LoadImageUtil.getInstance().loadImage(head_img, MemoryCache.getImageUrl() +  customer.getHead_img_small());
		txt_nickname.setText(customer.getNickname());
		txt_phone.setText(customer.getCellphone());
		View user_edit_view = rootView.findViewById(R.id.user_info_view);
		// Only the header is wired here; my_blogs and my_btn_concern are registered in initRes and
		// share this onClick.
		user_edit_view.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.user_info_view:// 用户头像
			Intent i = new Intent(getActivity(), UserInfoActivity.class);
			i.putExtra("customer", AppCache.getInstance().getCustomer());
			// The result arrives in onActivityResult. That method ignores the request and result
			// codes, so the refresh runs after any returning activity.
			startActivityForResult(i, IntentCodeConst.REQUEST_CODE);
			break;
		case R.id.my_btn_concern:
			CustomerListActivity.jumpForConcern(getActivity());
			break;
		case R.id.my_blogs:
			CustomerDetailActivity.jump(getActivity(), AppCache.getInstance().getCustomer().getUser_id());
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The menu is rebuilt first, so a changed customer type yields the matching menu.
		LoadMenuByUser();
		// 昵称设置
		CustomerJson customer = AppCache.getInstance().getCustomer();
		if (customer != null) {
			// Only the nickname and avatar are refreshed here; the phone text keeps the value set
			// in onCreateView.
			txt_nickname.setText(customer.getNickname());

			if (!ValidatorUtil.isEmpty(customer.getHead_img_small()))
				LoadImageUtil.getInstance().loadImage(head_img, MemoryCache.getImageUrl() +  customer.getHead_img_small());

		}
	}

	/**
	 * 根据用户角色，生产个人中心菜单
	 */
	private void LoadMenuByUser() {
		CustomerJson customer = AppCache.getInstance().getCustomer();
		if (customer != null) {
			// The enum is switched on directly. Only CHEF and SELLER_ADMIN get their own menus,
			// and any other type gets the customer menu.
			CustomerTypeEnum type = CustomerTypeEnum.getEnumByInt(customer.getCustomer_type());
			switch (type) {
			case CHEF:
				setDataList(getChefMenuItem());
				break;
			case SELLER_ADMIN:
				setDataList(getShopMenuItem());
				break;
			default:
				setDataList(getCustomerMenuItem());
				break;
			}

		}
	}

	/**
	 * 商家个人中心菜单
	 */
	private List<Integer[]> getShopMenuItem() {
		// The seller menu has two rows, level and settings, in the order they are added.
		List<Integer[]> list = new ArrayList<Integer[]>();
		list.add(new Integer[] { R.string.my_level_list, R.drawable.icon_chef });
		list.add(new Integer[] { R.string.my_menu_sys, R.drawable.icon_my_setup });
		return list;
	}
	/**
	 * 厨师个人中心菜单
	 */
	private List<Integer[]> getChefMenuItem() {
		// The chef menu has five rows and leaves out the activity and apply-as-chef rows.
		List<Integer[]> list = new ArrayList<Integer[]>();	
		list.add(new Integer[] { R.string.my_menu_order, R.drawable.icon_my_order });
		list.add(new Integer[] { R.string.my_level_list, R.drawable.icon_chef });
		list.add(new Integer[] { R.string.my_menu_chef_info, R.drawable.icon_chef });		
		list.add(new Integer[] { R.string.my_menu_food, R.drawable.icon_my_product });
		list.add(new Integer[] { R.string.my_menu_sys, R.drawable.icon_my_setup });
		return list;
	}

	/**
	 * 普通顾客个人中心菜单
	 */
	protected List<Integer[]> getCustomerMenuItem() {
		// The customer menu has five rows, including the apply-as-chef row. The method is
		// protected, so a subclass may replace it.
		List<Integer[]> list = new ArrayList<Integer[]>();
		list.add(new Integer[] { R.string.my_menu_order, R.drawable.icon_my_order });
		list.add(new Integer[] { R.string.my_menu_activity, R.drawable.icon_my_act });
		list.add(new Integer[] { R.string.my_level_list, R.drawable.icon_score });
		list.add(new Integer[] { R.string.my_menu_apply_chef, R.drawable.icon_chef });
		list.add(new Integer[] { R.string.my_menu_sys, R.drawable.icon_my_setup });
		return list;
	}

}
