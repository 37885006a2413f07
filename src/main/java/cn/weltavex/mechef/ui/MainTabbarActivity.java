/*
 * Hosts the bottom tab bar and swaps the tab fragments inside one container. initView builds the
 * tab views, selects the tab named by the intent's class extra, draws the unread badge and
 * registers a chat new-message receiver that reports through the static newMessageHandler. The
 * static current field links that handler to the live instance. selectTab keeps currentTab in step
 * with which fragments are shown or hidden, and onResume sends the user from the create tab back
 * to home.
 */
package cn.weltavex.mechef.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.ui.create.CreateFragment;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.ui.msgcenter.MsgCenterFragment;
import cn.weltavex.mechef.util.em.NewMessageBroadcastReceiver;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.base.MispBaseFragmentActivtiy;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 主界面：底部五个标签（MainTabbarInfo的顺序），每个标签的图标和名称取自对应Fragment的fragmentRes。
 * Fragment在第一次选中时加入realtabcontent，之后切换时显示/隐藏。
 */
public class MainTabbarActivity extends MispBaseFragmentActivtiy {

	/**
	 * what为3：新消息或消息已读，重画消息标签上的未读数
	 */
	public static Handler newMessageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// current is null before initView runs or after onDestroy; the message is then
			// dropped.
			if (msg.what == 3 && current != null) {
				current.refreshNewMsgNum();
			}
		}
	};

	/**
	 * 正在运行的主界面，newMessageHandler通过它重画未读数
	 */
	private static MainTabbarActivity current;

	/**
	 * 聊天SDK的新消息广播；聊天画面以优先级5先收到它自己会话的消息
	 */
	private static final int NEW_MESSAGE_PRIORITY = 3;

	private Class[] fragments = MainTabbarInfo.getFragments();

	/**
	 * initTabBar fills this array. selectTab and refreshNewMsgNum both index into it, so it must
	 * be built first.
	 */
	private View[] tabViews = new View[fragments.length];

	/**
	 * -1 means no tab is selected, so the first selectTab call never returns early.
	 */
	private int currentTab = -1;

	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * 打开主界面并选中clazz对应的标签；已运行的主界面被带到前面
	 */
	public static void jump(Activity activity, Class clazz) {
		activity.startActivity(createIntent(activity, clazz));
	}

	/**
	 * type保存在jump_type里（登录、注册后为1，发布博客后为0）
	 */
	public static void jump(Activity activity, Class clazz, int type) {
		Intent intent = createIntent(activity, clazz);
		intent.putExtra(IntentCodeConst.JUMP_TYPE, type);
		activity.startActivity(intent);
	}

	private static Intent createIntent(Activity activity, Class clazz) {
		Intent intent = new Intent(activity, MainTabbarActivity.class);
		intent.putExtra(IntentCodeConst.JUMP_CLASS_NAME, clazz);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance: it receives onNewIntent instead of
		// a new copy being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_main_tabbar);
	}

	@Override
	protected void initView() {
		current = this;
		// The tab views must exist before selectTab and refreshNewMsgNum touch tabViews.
		initTabBar();
		selectTab(getTabIndex(getIntent()));
		refreshNewMsgNum();

		msgReceiver = new NewMessageBroadcastReceiver(this, newMessageHandler);
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(NEW_MESSAGE_PRIORITY);
		// From API 33, the overload with RECEIVER_NOT_EXPORTED marks the receiver as not exported,
		// so other apps cannot send to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// created the activity.
		setIntent(intent);
		selectTab(getTabIndex(intent));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 发布标签只是打开发布画面，回来时回到首页
		if (currentTab == MainTabbarInfo.getIndexByClass(CreateFragment.class)) {
			// For example, tapping the create tab adds a fresh CreateFragment. When the user comes
			// back, this selects home, and selectTab removes that fragment instead of hiding it,
			// so the next tap creates a new one.
			selectTab(MainTabbarInfo.getIndexByClass(HomeFragment.class));
		}
		refreshNewMsgNum();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		// A newer instance may already have set current, so this clears only its own reference.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	private int getTabIndex(Intent intent) {
		return MainTabbarInfo.getIndexByClass((Class) intent.getSerializableExtra(IntentCodeConst.JUMP_CLASS_NAME));
	}

	/**
	 * 每个标签的图标和名称由该Fragment的initRes设定，这里用一个临时实例读出
	 */
	private void initTabBar() {
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.tabbar_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < fragments.length; i++) {
			// A throwaway instance used only to read fragmentRes after initRes; it is never added
			// to the fragment manager.
			MispBaseFragment info = (MispBaseFragment) Fragment.instantiate(this, fragments[i].getName());
			info.initRes();
			View tab = inflater.inflate(R.layout.tabbar_item_view, tabBar, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(info.fragmentRes.getImage());
			((TextView) tab.findViewById(R.id.title)).setText(info.fragmentRes.getName());
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			tabBar.addView(tab);
			tabViews[i] = tab;
		}
	}

	/**
	 * 显示第index个标签的Fragment，隐藏其它的。发布标签的Fragment离开时移除，下次选中时重新打开发布画面。
	 */
	private void selectTab(int index) {
		// Selecting the tab that is already current does nothing, so re-tapping never re-adds or
		// re-shows its fragment.
		if (index == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Fragments are found by the tag from getTag, so each tab's fragment is created once
			// and found again on later switches.
			Fragment fragment = fm.findFragmentByTag(getTag(i));
			if (i == index) {
				if (fragment == null) {
					ft.add(R.id.realtabcontent, Fragment.instantiate(this, fragments[i].getName()), getTag(i));
				} else {
					ft.show(fragment);
				}
			} else if (fragment instanceof CreateFragment) {
				ft.remove(fragment);
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			tabViews[i].setSelected(i == index);
		}
		// commitAllowingStateLoss lets this run from onNewIntent or onResume even after state was
		// saved, where commit would throw.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	private static String getTag(int index) {
		return "tab" + index;
	}

	/**
	 * 消息标签上的未读数，没有未读时隐藏
	 */
	private void refreshNewMsgNum() {
		int num = AppCache.getInstance().getNewMsgs();
		// The badge sits on the message tab's view; a count of 0 hides it.
		TextView badge = (TextView) tabViews[MainTabbarInfo.getIndexByClass(MsgCenterFragment.class)]
				.findViewById(R.id.chat_new_num);
		badge.setText(String.valueOf(num));
		badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}
}
