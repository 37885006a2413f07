/*
 * Shows one chef's profile page. jump passes a user id, and initData fetches that customer through
 * the customer-manage REST service. initData rejects any record whose type is not chef, stores the
 * rest in customer, and then calls LoadDataView, which fills the latest-blog block, header, chef
 * introduction, honors list, works gallery, order panel and concern button. Buttons registered in
 * initRes arrive at onClick, and most of them do nothing but show a loading prompt until customer
 * is set. The concern button creates or deletes a concern record on the server and keeps
 * AppCache's concern list in step, because refreshConcernView reads only that cache.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.ui.chat.ChatActivity;
import cn.weltavex.mechef.ui.eval.EvalListActivity;
import cn.weltavex.mechef.ui.order.ChefOrderEditActivity;
import cn.weltavex.mechef.ui.widget.ProductImageRowsView;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.model.base.ChefOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 掌厨个人首页
 * 
 */
public class ChefIndexActivity extends MispListActivity<String> {
    /**
     * Logger for this activity; every onClick branch logs which button was pressed.
     */
    private FuegoLog log = FuegoLog.getLog(ChefIndexActivity.class);
    private RelativeLayout cookBookbtn;
    /**
     * Looked up in onCreate; refreshConcernView swaps its text and left-hand icon between the
     * concerned and not-concerned states.
     */
    private Button concernBtn;
    /**
     * The chef being displayed. It stays null until the customer-manage response arrives and
     * passes the chef-type check in initData, so onClick and the loaders test it before use.
     */
    private CustomerJson customer;
    /**
     * Starts this page for a user id, stored as an int extra under "userid", the key initData
     * reads back; an id of 0 makes the page close with an error.
     */
    public static void jump(Activity context, int customerID) {
        Intent i = new Intent(context, ChefIndexActivity.class);
        i.putExtra("userid", customerID);
        context.startActivity(i);
    }
    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.activity_chef_index);
        activityRes.setName(getString(R.string.activity_chef_index));
        listViewRes.setListView(R.id.chef_honor_list);
        listViewRes.setListItemView(R.layout.list_item_honor);
        activityRes.getButtonIDList().add(R.id.evaluate_btn);
        activityRes.getButtonIDList().add(R.id.concern_btn);
        activityRes.getButtonIDList().add(R.id.chef_more_blogs);
        activityRes.getButtonIDList().add(R.id.chat_btn);
        activityRes.getButtonIDList().add(R.id.chef_order);
        setAdapterForScrollView();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chef_more_blogs:
            log.info("button on clicked...chef_more_blogs");
            // Loading is asynchronous, so a tap before the customer response arrives only shows
            // the wait prompt.
            if(customer == null)
            {
                this.showMessage("正在加载信息请稍后...");
                break;
            }
            CustomerDetailActivity.jump(this,customer.getUser_id());
            break;
        case R.id.concern_btn:
            log.info("button on clicked...concern_btn");
            ChangeConcernStatus();
            break;
        case R.id.chat_btn:
            log.info("button on clicked...chat_btn");
            if(customer == null)
            {
                this.showMessage("正在加载信息请稍后...");
                log.warn("user try to chat to this chef, before customer info loaded.");
                break;
            }
            else if (customer.getUser_id() == AppCache.getInstance().getCustomer().getUser_id()) {
                log.info("user try to chat to himself!");
                this.showMessage(getString(R.string.not_chat_myself));
                break;
            }
            ChatActivity.jump(ChefIndexActivity.this, customer);
            break;
        case R.id.evaluate_btn:
            log.info("button on clicked...evaluate_btn");
            if(customer == null)
            {
                this.showMessage("正在加载信息请稍后...");
                log.warn("user try to chat to this chef, before customer info loaded.");
                break;
            }
            EvalListActivity.jump(this, customer.getUser_id(), EvalListActivity.CHEF);
            break;
        case R.id.chef_order:
            log.info("button on clicked...chef_order");
            if(customer == null)
            {
                this.showMessage("正在加载信息请稍后...");
                break;
            }
            // Pre-fills a new order for the edit screen: contact phone and name and creator come
            // from the signed-in user, the cook is this chef, creation time is now, and reserve
            // time is left empty.
            ChefOrderJson chefOrder = new ChefOrderJson();
            chefOrder.setContact_phone(AppCache.getInstance().getCustomer().getCellphone());
            chefOrder.setContact_name(AppCache.getInstance().getCustomer().getReal_name());
            chefOrder.setCook_user_id(customer.getUser_id());
            chefOrder.setCreate_time(DateUtil.getCurrentDateTimeStr());
            chefOrder.setCreate_user_id(AppCache.getInstance().getCustomer().getUser_id());
            chefOrder.setCook_reserve_time("");
            ChefOrderEditActivity.jump(ChefIndexActivity.this, chefOrder);
            break;
        default:
            break;
        }

    }
   
    /**
     * Toggles whether the signed-in user follows this chef. It refuses while loading or on one's
     * own page; otherwise it creates a concern when AppCache shows none, or deletes the cached
     * one.
     */
    private void ChangeConcernStatus() {
        if(customer == null)
        {
            this.showMessage("正在加载信息请稍后...");
            log.warn("user try to care this chef, before customer info loaded.");
        }
        else if (customer.getUser_id() == AppCache.getInstance().getCustomer().getUser_id()) {
            log.info("user try to care himself!");
            this.showMessage(getString(R.string.not_concern_myself));
        }
        else if (!AppCache.getInstance().isConcerned(customer)) {
            // The new concern names the signed-in user as follower and this chef as followed, with
            // both user ids and nicknames.
            MispBaseReqJson req = new MispBaseReqJson();
            final ConcernJson concern = new ConcernJson();
            concern.setConcern_nickname(AppCache.getInstance().getCustomer().getNickname());
            concern.setConcern_user_id(AppCache.getInstance().getCustomer().getUser_id());
            concern.setConcerned_nickname(customer.getNickname());
            concern.setConcerned_user_id(customer.getUser_id());
            req.setObj(concern);
            WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
                @Override
                public void handle(MispHttpMessage message) {
                    if (message.isSuccess()) {
                        MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
                        // The server returns the stored concern; it is appended to the cached list
                        // so isConcerned turns true before the button is redrawn. A success
                        // without a body is reported as a data error and the cache is left
                        // unchanged.
                        ConcernJson newConcern = rsp.GetReqCommonField(ConcernJson.class);
                        if (newConcern != null) {
                            AppCache.getInstance().getCustomerConcernJsonList().add(newConcern);
                            refreshConcernView();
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
            // The cached record supplies the concern_id, which is the only value the delete
            // request sends.
            final ConcernJson c = AppCache.getInstance().getCustomerConcernJsonByUserID(customer.getUser_id());
            if (c != null) {
                MispBaseReqJson req = new MispBaseReqJson();
                req.setObj(c.getConcern_id());
                WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
                    @Override
                    public void handle(MispHttpMessage message) {
                        if (message.isSuccess()) {
                            // Removes the same cached object that was deleted, so isConcerned
                            // turns false before the redraw.
                            AppCache.getInstance().getCustomerConcernJsonList().remove(c);
                            refreshConcernView();
                        } else {
                            showMessage(message);
                        }
                    }

                }).Delete(req);
            } else {
                // The cache said the chef is followed but holds no record for this user id, so
                // there is nothing to delete.
                log.error("rsp error. no concern to cancel");
                showMessage(MispErrorCode.DATA_ERROR);
            }
        }
    }
    /**
     * Chooses text and icon from AppCache, not from the server. setCompoundDrawables draws nothing
     * unless bounds are set, hence the setBounds call on each icon.
     */
    private void refreshConcernView() {
        if (AppCache.getInstance().isConcerned(customer)) {
            concernBtn.setText(R.string.concerned);
            Drawable img_off = getResources().getDrawable(R.drawable.icon_concerned);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            concernBtn.setCompoundDrawables(img_off, null, null, null);
        } else {
            concernBtn.setText(R.string.concern);
            Drawable img_off = getResources().getDrawable(R.drawable.icon_concern);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            concernBtn.setCompoundDrawables(img_off, null, null, null);
        }
    }
    @Override
    protected void initData() {
        // Reads back the int that jump stored under "userid".
        int customer_id = (Integer) this.getIntent().getSerializableExtra("userid");
        // 0 is treated as no id passed, so the page closes at once.
        if (customer_id == 0) {
            log.error("no customer");
            showMessage("系统错误！");
            finish();
        } else {
            log.info("load customer by id =" + customer_id);
            MispBaseReqJson req = new MispBaseReqJson();
            req.setObj(customer_id);
            WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
                @Override
                public void handle(MispHttpMessage message) {
                    if (message.isSuccess()) {
                        MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
                        CustomerJson c = rsp.GetReqCommonField(CustomerJson.class);
                        if (c != null) {
                            CustomerTypeEnum type = CustomerTypeEnum.getEnumByInt(c.getCustomer_type());
                            // This page only shows chefs; any other customer type closes it with a
                            // failure message.
                            if (type != CustomerTypeEnum.CHEF) {
                                log.error("wrong customer type: this page is to show chef info, but the current customer is a "
                                        + type.toString());
                                showMessage("操作失败");
                                finish();
                                return;
                            }
                            // Stored before LoadDataView because every loader reads customer.
                            customer = c;
                            LoadDataView();
                        } else {
                            log.error("customer not exist");
                            showMessage("操作失败");
                            finish();
                        }
                    } else {
                        // On a failed request the page stays open with customer null, so the
                        // buttons keep answering with the wait prompt.
                        showMessage(message);
                    }
                }
            }).Show(req);
        }
    }
    /**
     * Starts the blog request, which is filled in later by its callback, then fills the other
     * sections directly from customer fields, with the concern button last.
     */
    protected void LoadDataView() {
        LoadBlogView();
        LoadUserInfoView();
        LoadChefInfoView();
        LoadChefHonorView();
        LoadChefProductView();
        LoadChefOrderView();
        refreshConcernView();
    }
    private void LoadChefOrderView() {
        // The order panel is shown only when the signed-in user is of type CUSTOMER; for any other
        // type the whole panel is hidden.
        if (CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type()) == CustomerTypeEnum.CUSTOMER) {
            ShowTextView(R.id.chef_order_name, customer.getNickname());
            ShowTextView(R.id.chef_order_job, customer.getCook_job());
            ShowTextView(R.id.cook_order_num, customer.getCook_order_num());
        } else {
            HideView(R.id.chef_order_view);
        }
    }
    /**
     * cook_works holds a JSON array of ProductJson. If it is empty the gallery row is hidden;
     * otherwise the parsed list goes to ProductImageRowsView with this activity. A parse result of
     * null leaves the row as it is.
     */
    private void LoadChefProductView() {
        if(customer==null||ValidatorUtil.isEmpty(customer.getCook_works()))
        {
            findViewById(R.id.product_row_view).setVisibility(View.GONE);
            return;
        }
        List<ProductJson> list = JsonConvert.jsonToObject(customer.getCook_works(), new TypeReference<List<ProductJson>>() {
        });
        if (list != null) {
            ProductImageRowsView rowView = new ProductImageRowsView(this, list);
            rowView.InitView();
        }
    }
    /**
     * cook_honor holds a JSON array of strings. Each string becomes one list row through
     * refreshList and getListItemView; an empty field or an empty array leaves the list untouched.
     */
    private void LoadChefHonorView() {
        if(customer==null||ValidatorUtil.isEmpty(customer.getCook_honor()))
        {
            return;
        }
        List<String> list = JsonConvert.jsonToObject(customer.getCook_honor(), new TypeReference<List<String>>() {
        });
        if (list != null && list.size() > 0) {
            this.refreshList(list);
        }

    }
    private void LoadChefInfoView() {
        // The introduction block is hidden only when both image and text are null; if either one
        // is present, both are passed to the show helpers.
        if (customer==null||(customer.getCook_img() == null && customer.getCook_info() == null)) {
            HideView(R.id.chef_info_view);
        } else {
            ShowTextView(R.id.chef_info, customer.getCook_info());
            ShowImageView(R.id.chef_img, customer.getCook_img());
        }
    }
    /**
     * Sets the nickname and, when a small head image path exists, loads it from that path prefixed
     * with MemoryCache's image base URL. If the path is empty the layout's default image stays.
     */
    private void LoadUserInfoView() {
        RoundImageView userImage = (RoundImageView) findViewById(R.id.user_head_img);
        TextView userName = (TextView) findViewById(R.id.user_nickname);
        if(customer!=null){
            userName.setText(customer.getNickname());
            if(!ValidatorUtil.isEmpty(customer.getHead_img_small())){
                LoadImageUtil.getInstance().loadImage(userImage, MemoryCache.getImageUrl() +customer.getHead_img_small());
            }
        }
    }
    /**
     * Queries the blog service with a single EQUAL condition on the chef's user_id and shows only
     * the first row of the returned page.
     */
    private void LoadBlogView() {
        final TextView blogtime = (TextView) findViewById(R.id.blog_time);
        final TextView content = (TextView) findViewById(R.id.blog_content);
        final ImageView image = (ImageView) findViewById(R.id.blog_image);
       // Views are captured as finals because the response callback fills them after this method
       // has returned.
       final View view =  findViewById(R.id.block_chef_blog_view);
        // 获取博客
        MispBaseReqJson req = new MispBaseReqJson();
        req.setConditionList(new ArrayList<QueryCondition>());
        req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id", customer.getUser_id()));
        WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {
            @Override
            public void handle(MispHttpMessage message) {
                if (message.isSuccess()) {
                    MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
                    MispPageDataJson<BlogJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<BlogJson>>() {
                    });
                    List<BlogJson> newBlogList = pageData.getRows();
                    if (newBlogList != null && newBlogList.size() > 0) {
                        BlogJson blog = newBlogList.get(0);
                        blogtime.setText(blog.getCreate_time());
                        // The stored blog content is passed through Base64D before display.
                        content.setText(Base64D(blog.getBlog_content()));
                        // blog_imgs_small holds a JSON array of paths; only the first entry is
                        // loaded, and only if it is non-empty.
                        if(!ValidatorUtil.isEmpty(blog.getBlog_imgs_small())){
                            List<String> imagelist = JsonConvert.jsonToObject(blog.getBlog_imgs_small(), new TypeReference<List<String>>() {
                            });
                            if(imagelist!=null&&imagelist.size()>0&&!ValidatorUtil.isEmpty(imagelist.get(0)))
                            {
                                LoadImageUtil.getInstance().loadImage(image, MemoryCache.getImageUrl()+imagelist.get(0) );
                            }
                        }
                    }
                    else
                    {
                     // A chef with no blogs gets the whole blog block hidden rather than empty
                     // fields.
                     view.setVisibility(View.GONE);   
                    }
                } else {
                    showMessage(message);
                }
            }
        }).Load(req);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After super.onCreate, the concern button is looked up for refreshConcernView.
        // LoadDataView runs here only if customer is already set; otherwise the initData callback
        // calls it.
        super.onCreate(savedInstanceState);
        concernBtn = (Button) findViewById(R.id.concern_btn);
        LoadListener();
        if(customer!=null)
        {
            LoadDataView();
        }
    }
    private void LoadListener() {
    }
    @Override
    public View getListItemView(View view, String item) {
        TextView honorName = (TextView) view.findViewById(R.id.item_name);
        honorName.setText(item);
        return view;
    }
    @Override
    public void loadSendList() {
    }
    @Override
    public List<String> loadListRecv(Object obj) {
       return null;
    }
}
