/*
 * Splash screen that waits two seconds, then shows a three-page guide on first launch or routes
 * straight on. Routing goes through startMain, which a guard lets run only once. With a logged-in
 * user and a cached customer it logs in to chat, sends a sign-in request and opens the main tabs;
 * otherwise it opens the login screen, and in both cases the splash finishes itself. Guide taps, a
 * drag past the last guide page and the timer all lead to startMain.
 */
package cn.weltavex.mechef.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.listener.MispItemClickListener;
import cn.weltavex.misp.ui.pager.ImagePagerAdapter;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

// *****************************************************
//
// @file       StartActivity.java
// @brief      欢迎界面
// @note
// *****************************************************

public class StartActivity extends MispBaseActivtiy {
    /// 日志类
    private static FuegoLog log = FuegoLog.getLog(StartActivity.class);
    
    // 初始画面
    private ImageView imageView;
     
    // 帮助页面
    private View helpView;
     
    // Tab
    private ViewGroup group;
    // ViewPager
    private ViewPager viewPager;
 
    // 初期イメージのindex
    private int curPosition = 0;
    /**
     * Last scroll state reported by onPageScrollStateChanged; it starts at 0, which is
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private int status = 0;
     
    // ListenrでcallをMainTabBarActivityを呼ぶために、flagを設ける    
    private boolean isStartMain = false;
    
    // 判断程序是否在前台运行
    public static boolean isForeground = false;

    // The splash delay, cancelled when this screen is destroyed before it ends.
    private CountDownTimer splashTimer;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up right after super.onCreate, so the layout named in initRes must be
        // set by then, or findViewById returns null.
        super.onCreate(savedInstanceState);
         
        this.imageView = (ImageView)findViewById(R.id.welcome_start_image);
        this.helpView = findViewById(R.id.welcome_help_layout);
        this.group = (ViewGroup)findViewById(R.id.home_ad_image_group);
        this.viewPager = (ViewPager)findViewById(R.id.home_ad_image);

        // 画面表示後のイベント処理
        
        splashTimer = new CountDownTimer(2000, 1000) // 设置2秒延时，每秒执行
        {
        	@Override  
            public void onTick(long millisUntilFinished)  
            {  
            } 
        	
            // Runs on the main thread 2,000 ms after start. The first-start flag is cleared before
            // the guide is shown, so a user who leaves the guide early still skips it on the next
            // launch.
            @Override  
            public void onFinish()  
            {  
            	
            	// 查询是否为第一次启动应用程序
                if (AppCache.getInstance().isFirstStarted()) {
                    // 第一次启动
                    // 启动说明画面迁移
                	AppCache.getInstance().setFirstStarted(false);
                    
                    // 画像リソースのリストを取得  
                    List<String> imageList = new ArrayList<String>();  
                    // Drawable resource IDs are passed as decimal strings; the page count set
                    // here, three, is what the last-page test in initAdView compares against.
                    imageList.add(String.valueOf(R.drawable.guide01));  
                    imageList.add(String.valueOf(R.drawable.guide02));  
                    imageList.add(String.valueOf(R.drawable.guide03));  
                    // 画像リソースのリストでViewPageを初期化  
                    initAdView(imageList);  
                } else {
                	// 启动主界面
                	startMain();
                }
            }  
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from routing after the activity is gone, for example when the
        // user backs out during the two-second wait.
        splashTimer.cancel();
        super.onDestroy();
    }
 
    /** 
     * 画像リソースのリストを引数にして、ViewPageを初期化 
     * @param urlList 画像リソースのリスト 
     */  
    protected void initAdView(List<String> urlList) { 
        // ImageViewを消し、ヘルプ画面を表示する
        this.imageView.setVisibility(View.GONE);
        this.helpView.setVisibility(View.VISIBLE);
         
        // Tapping any guide page leaves the guide at once.
        MispItemClickListener listner = new MispItemClickListener() {
            @Override  
            public void onItemClick(int position) {  
                // MainTabBarActivityを呼ぶ  
                startMain();
            }  
        };
         
        // ページ変更を監視するAdapterを作成  
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, group, urlList, listner) {  
            // These overrides receive events only because the adapter is also registered as the
            // pager's page-change listener below.
            @Override  
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);  
                 
                // Leaves the guide when the user drags on the last page and the offset stays at 0,
                // meaning the page cannot move further. With three images, that is when
                // curPosition is 2.
                // 最終画像が表示された時
                // statusはViewPagerがスクロールされた時に呼ばれるのであって、連続してOnPageChangeListenerに値が飛ばない
                if (StartActivity.this.curPosition == urlList.size() - 1 && StartActivity.this.status == ViewPager.SCROLL_STATE_DRAGGING && positionOffsetPixels == 0) {  
                    // startMain  
                    startMain();  
                }  
            }  
  
            @Override  
            public void onPageSelected(int position) {  
                super.onPageSelected(position);  
                // Records the selected page so onPageScrolled can tell when the last page is
                // showing.
                StartActivity.this.curPosition = position;
            }  
  
            @Override  
            public void onPageScrollStateChanged(int state) {  
                super.onPageScrollStateChanged(state);  
                 
                // Keeps the latest scroll state for the drag test in onPageScrolled.
                StartActivity.this.status = state;
            }  
        };  
          
        // ViewPagerにAdapterを設定
        this.viewPager.setAdapter(adapter);
  
        // 初期画像の設定  
        viewPager.setCurrentItem(0);  
  
        // Pageの変更Listener 
        viewPager.setOnPageChangeListener(adapter);  
  
    }
    
    /**
     * 启动主界面
     */
    private void startMain() {
    	// The guard stops repeated launches, since onPageScrolled can fire many times during one
    	// drag and the timer or a tap may also call in.
    	if (!isStartMain) {
	        isStartMain = true;
	        log.info("start main activity...");
	        // Auto-login needs both the logged-in flag and a cached customer; if either is
	        // missing, the login screen opens.
	        boolean islogin = MemoryCache.isLogined();
	        //当配置初始化完成的时候做自动登录
	        if (islogin && AppCache.getInstance().getCustomer() != null) {
	        	Log.i("AUTO login", "user=" + AppCache.getInstance().getCustomer().getUser_name());   
		        Log.i("Login Customer", "customer=" + AppCache.getInstance().getCustomer());
		        Log.i("JPush set Alias", "value=" + AppCache.getInstance().getCustomer().getUser_name());
		        //环信登陆逻辑
		        LoginChat();
		        Sign(AppCache.getInstance().getCustomer().getUser_id());
	            // Chat login and sign-in are started before the jump, and their outcomes do not
	            // affect the navigation here.
	            MainTabbarActivity.jump(this, MainTabbarActivity.class, 1);
	        } else {
	            LoginActivity.jump(this, LoginActivity.MODE_LOGIN);
	        }
	        
			// Build.VERSION.SDK is a string, so it is parsed before the comparison; at level 5 or
			// above, the fade transition replaces the default animation.
			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
	        
	        // Finishing removes the splash from the back stack, so pressing Back on the next
	        // screen does not return here.
	        StartActivity.this.finish();
    	}
    }
    
    /**
     * Sends the user ID in a base request to the system business service's SignIn call; the reply
     * is only logged as success or failure.
     */
    public static void Sign(int userid) {
        MispBaseReqJson req = new MispBaseReqJson();
        req.setObj(userid);

        WebServiceContext.getInstance().getSystemBusinessRest(new MispHttpHandler() {
            @Override
            public void handle(MispHttpMessage message) {
                // 判断是否成功
                if (message.isSuccess()) {
                	StartActivity.log.info("Sign ok");
                } else {
                	StartActivity.log.info("Sign failed");
                }
            }
        }).SignIn(req);
    }
    
    private void LoginChat() {  
        // Uses the cached user rather than the customer checked in startMain, so a null user skips
        // chat login while navigation still goes ahead.
        if (AppCache.getInstance().getUser() != null) {
        	// The password is sent as its MD5 hash, so the chat account must be set up with that
        	// hashed form.
        	UserJson user = AppCache.getInstance().getUser();
            ///调用sdk登陆方法登陆聊天服务器
           EMChatManager.getInstance().login(user.getUser_name(), StrUtil.MD5(user.getPassword()), new EMCallBack() {
 
                @Override  
                public void onSuccess() {  
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Log.d("main", "登陆聊天服务器成功！");
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                        }
                    });  
                }  
 
                @Override  
                public void onProgress(int progress, String status) {  
                }  
 
                @Override  
                public void onError(int code, String message) {  
                    // Failure is only logged, and there is no retry.
                    Log.d("main", "登陆聊天服务器失败！");  
                }  
           });
        }
    }
    
    /**
     * Supplies the layout and registers the go-home button's ID in the base activity's button
     * list.
     */
    @Override
    public void initRes() {
        // 设置Activity的布局
        this.activityRes.setAvtivityView(R.layout.activity_start);
        
        // Button的ID列表
        this.activityRes.getButtonIDList().add(R.id.welcome_go_home);
    }
}
