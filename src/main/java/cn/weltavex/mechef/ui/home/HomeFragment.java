/*
 * Shows a blog list that switches between a "world" feed and a "friends" feed, each with its own
 * in-memory list in BlogCache and its own page counter. Data comes in three ways: the saved world
 * list is read back from storage and its counts refreshed, a pull-down asks for blogs newer than
 * the last known id, and reaching the bottom asks for the next page. Every server reply is merged
 * into the list of the current type, sorted newest first, trimmed on pull-down, and pushed back
 * into BlogCache and AppCache before the list is redrawn. blogShowType, the two page counters and
 * the last-id values in AppCache are shared state that every request and reply reads.
 */
package cn.weltavex.mechef.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.cache.BlogCache;
import cn.weltavex.mechef.ui.search.SearchPersonActivity;
import cn.weltavex.mechef.ui.widget.BlogView;
import cn.weltavex.mechef.ui.widget.FilterMenu;
import cn.weltavex.mechef.ui.widget.HomeOtherMenu;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListFragment;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 首页Fragment
 */
public class HomeFragment extends MispListFragment<BlogJson> {
    public static final int REFRESH_BLOG = 1;
    private FuegoLog log = FuegoLog.getLog(HomeFragment.class);
    //显示类型
    private final int SHOW_TYPE_WORLD = 0; //显示所有发表
    private final int SHOW_TYPE_FRIENDS = 1; //显示朋友发表

    private final int REFRESH_UPDATE = 0; //更新型刷新，添加新的日志内容
    private final int REFRESH_LOAD = 1; //加载型刷新，增加新的日志内容
    private final int MAX_BLOG_NUM = 30; //展示的日志最大的数量

    private int blogShowType = SHOW_TYPE_WORLD; //当前显示的类型

    /**
     * Each counter holds the page most recently requested for its type. A pull-down resets it to 1
     * and each bottom-reached load adds one, so from the starting value 0 a load with no earlier
     * pull-down asks for page 1.
     */
    private int currentPageWorld = 0; //当前的“World”页数
    private int currentPageFriend = 0; //当前的“Friend”页数
    private FilterMenu filterMenu;//过滤菜单
    private HomeOtherMenu homeOtherMenu;//其他菜单

    public HomeFragment() {
    }

    /**
     * 初始化资源
     */
    @Override
    public void initRes() {
        // The ids added here are the ones onClick handles, so a new button needs its id both here
        // and there.
        fragmentRes.getButtonIDList().add(R.id.home_other_menu);
        fragmentRes.getButtonIDList().add(R.id.home_filter_btn);
        fragmentRes.setImage(R.drawable.tab_icon_home);
        fragmentRes.setName(R.string.tabbar_home);
        fragmentRes.setFragmentView(R.layout.home_fragment);
        listViewRes.setListView(R.id.home_bloglist);
        listViewRes.setListItemView(R.layout.home_bloglist_item);
        listViewRes.setListType(3);
    }

    /**
     * 创建OnCreate后的View对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The menus are built after super.onCreateView because they anchor to views found in the
        // returned root view.
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        final View otherMenuView = rootView.findViewById(R.id.home_other_menu);
        final Button filterBtn = (Button) rootView.findViewById(R.id.home_filter_btn);
        homeOtherMenu = new HomeOtherMenu(getActivity(), otherMenuView, new MispPopWindowListener() {
            @Override
            public void onConfirmClick(String checked) {
                // The checked value is matched against the localized menu text, so only the "add
                // friends" entry has an action here.
                if (getString(R.string.other_menu_add_friends).equals(checked)) {
                    SearchPersonActivity.jumpForSuggest(getActivity());
                }
            }
        });
        filterMenu = new FilterMenu(getActivity(), filterBtn, new MispPopWindowListener() {
            @Override
            public void onConfirmClick(String checked) {
                // Choosing a filter only swaps in the list already held in BlogCache for that type
                // and sends no request. The new type takes effect for the next pull-down or load.
                if (getString(R.string.filter_world).equals(checked)) {
                    filterMenu.setSelectStr(checked);
                    filterBtn.setText(checked);
                    blogShowType = SHOW_TYPE_WORLD;
                    refreshList(BlogCache.getInstance().getWorldBlogList());
                } else if (getString(R.string.filter_friend).equals(checked)) {
                    filterMenu.setSelectStr(checked);
                    filterBtn.setText(checked);
                    blogShowType = SHOW_TYPE_FRIENDS;
                    refreshList(BlogCache.getInstance().getFriendsBlogList());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initRes are handled, and any other view is ignored.
        switch (v.getId()) {
            case R.id.home_other_menu:
                //其它菜单
                homeOtherMenu.show();
                break;
            case R.id.home_filter_btn:
                //过滤
                filterMenu.show();
                break;

            default:
                break;
        }
    }

    /**
     * 当前下拉刷新时候调用
     */
    @Override
    protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the current date and time in abbreviated form and becomes the "last
        // updated" text of the pull-down header.
        String label = DateUtils.formatDateTime(
                getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        log.info("pullToRefresh");
        RefreshBlog(REFRESH_UPDATE);
    }

    /**
     * 当ListView滑动到底部时候调用
     */
    @Override
    public void onLastItemVisible() {
        ListView listView = getListView();
        log.info("lastPosition=" + listView.getLastVisiblePosition()
                + ";count=" + listView.getCount());
        // A load starts only when the last visible row is the last row, for example position 29
        // when the list holds 30 items.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            RefreshBlog(REFRESH_LOAD);
        }
    }

    @Override
    public View getListItemView(View view, BlogJson listViewData) {
        // A new BlogView is built for every row and may reuse the recycled view passed in.
        return new BlogView(this, listViewData, view)
                .getView();
    }

    /**
     * 加载本地缓存数据
     */
    private void LoadLocalBlogCache() {
        // The stored copy is read only when the world list is null or empty, so a list already
        // held in memory is not overwritten. The friends list is never restored from storage here.
        if (BlogCache.getInstance().getWorldBlogList() == null || BlogCache.getInstance().getWorldBlogList().size() == 0) {
            List<BlogJson> list = BlogCache.getBlogCacheList(getActivity());
            if (list != null) {
                BlogCache.getInstance().setWorldBlogList(list);
                //更新本地日志为最新的数据
                UpdateCurrentblog(list);
            }
        }
    }

    /**
     * 更新当前的日志信息
     */
    private void UpdateCurrentblog(List<BlogJson> list) {
        //日志id列表
        List<Integer> idList = new ArrayList<Integer>();
        //日志id
        for (BlogJson blog : list) {
            // Every cached id goes into one IN condition, so one request fetches fresh data for
            // all restored blogs.
            idList.add(blog.getBlog_id());
        }
        MispBaseReqJson req = new MispBaseReqJson();
        req.setConditionList(new ArrayList<QueryCondition>());
        req.getConditionList().add(
                new QueryCondition(ConditionTypeEnum.IN, "blog_id", idList));
        WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {
            @Override
            public void handle(MispHttpMessage message) {
                if (message.isSuccess()) {
                    MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
                    MispPageDataJson<BlogJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<BlogJson>>() {
                    });
                    List<BlogJson> datalist = pageData.getRows();
                    if (!ValidatorUtil.isEmpty(datalist)) {
                        //更新数据完成，更新Adapter
                        for (BlogJson newblog : datalist) {
                            // Rows are matched by blog_id, and only the reply, share and support
                            // counts are copied over. Cached blogs that the reply leaves out keep
                            // their old counts.
                            for (BlogJson oldblog : BlogCache.getInstance().getWorldBlogList()) {
                                if (oldblog.getBlog_id() == newblog.getBlog_id()) {
                                    oldblog.setReply_num(newblog.getReply_num());
                                    oldblog.setShare_num(newblog.getShare_num());
                                    oldblog.setSupport_num(newblog.getSupport_num());
                                }
                            }
                        }
                        // repaint sets the adapter data from the list of the current type, so the
                        // updated counts show even while the friends feed is on screen.
                        repaint();
                    }
                }
            }
        }).Load(req);
    }

    /**
     * 刷新日志
     *
     * @param refreshType List更新类型
     */
    private void RefreshBlog(int refreshType) {
        MispBaseReqJson req = new MispBaseReqJson();
        List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
        // Each of these stays 0 unless its branch is a pull-down, and a load request carries no id
        // condition at all.
        int latestBlogId = 0;
        int latestFriendBlogId = 0;
        switch (blogShowType) {
            case SHOW_TYPE_WORLD:
                switch (refreshType) {
                    case REFRESH_UPDATE:
                        //更新页面
                        currentPageWorld = 1;
                        //更新最新的blogID
                        latestBlogId = AppCache.getInstance().getLastBlogId();
                        conditionList.add(new QueryCondition(
                                ConditionTypeEnum.BIGGER, "blog_id",
                                latestBlogId));
                        break;
                    case REFRESH_LOAD:
                        // A load asks for the next page with no id filter, so its rows may overlap
                        // blogs already in the list. AddNewBlogData drops those duplicates.
                        currentPageWorld++;
                        break;
                    default:
                        break;
                }
                req.getPage().setCurrentPage(currentPageWorld);
                log.info("update blog list. type is 'world'");
                req.setConditionList(conditionList);
                log.info("send update world blogs req. req=" + req.toString());
                WebServiceContext.getInstance().getBlogRest(getRefreshHandle(refreshType)).Load(req);
                break;
            case SHOW_TYPE_FRIENDS:
                log.info("update blog list. type is 'friends'");
                //更新最新的blogID
                latestFriendBlogId = AppCache.getInstance().getLastFriendBlogId();
                // The friends request carries the logged-in user's id in obj and goes through
                // LoadConcern, not Load.
                int loginUserID = AppCache.getInstance().getCustomer().getUser_id();
                switch (refreshType) {
                    case REFRESH_UPDATE:
                        //更新页面
                        currentPageFriend = 1;
                        conditionList.add(new QueryCondition(ConditionTypeEnum.BIGGER, "blog_id", latestFriendBlogId));
                        break;
                    case REFRESH_LOAD:
                        currentPageFriend++;
                        break;
                    default:
                        break;
                }
                req.getPage().setCurrentPage(currentPageFriend);
                req.setObj(loginUserID);
                req.setConditionList(conditionList);
                log.info("send update friedns blogs req. req=" + req.toString());
                WebServiceContext.getInstance().getBlogRest(getRefreshHandle(refreshType)).LoadConcern(req);
                break;
        }
    }

    /**
     * 刷新Blog的处理
     *
     * @param refreshType 刷新类型
     */
    private MispHttpHandler getRefreshHandle(final int refreshType) {
        return new MispHttpHandler() {
            @Override
            public void handle(MispHttpMessage message) {
                // The pull-to-refresh spinner is stopped first on both the success and failure
                // paths, so it never stays stuck whatever the reply holds.
                if (message.isSuccess()) {
                    //完成刷新
                    OnRefreshComplete();
                    MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
                    MispPageDataJson<BlogJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<BlogJson>>() {
                    });
                    List<BlogJson> newBlogList = pageData.getRows();
                    // An empty page is not an error. The user is told there is nothing newer, or
                    // nothing more to load, and the list is left unchanged.
                    if (!ValidatorUtil.isEmpty(newBlogList)) {
                        //更新数据完成，更新Adapter
                        AddNewBlogData(refreshType, newBlogList);
                    } else {
                        switch (refreshType) {
                            case REFRESH_UPDATE:
                                showMessage(getResources().getString(R.string.msg_no_update));
                                break;
                            case REFRESH_LOAD:
                                showMessage(getResources().getString(R.string.msg_no_load));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // On failure the message object itself is passed on to showMessage, and no
                    // list or cache is touched.
                    OnRefreshComplete();
                    showMessage(message);
                }
            }
        };
    }

    /**
     * 添加新的日志数据
     *
     * @param refreshType 刷新类型
     * @param newBlogList 新的日志列表
     */
    private void AddNewBlogData(int refreshType, List<BlogJson> newBlogList) {
        List<BlogJson> operList = null;
        int lastID = 0;
        // The target list and the last id are chosen from blogShowType as it stands when the reply
        // is handled, not when the request was sent.
        switch (blogShowType) {
            case SHOW_TYPE_WORLD:
                operList = BlogCache.getInstance().getWorldBlogList();
                lastID = AppCache.getInstance().getLastBlogId();
                break;
            case SHOW_TYPE_FRIENDS:
                lastID = AppCache.getInstance().getLastFriendBlogId();
                operList = BlogCache.getInstance().getFriendsBlogList();
                break;
            default:
                break;
        }
        for (BlogJson newBlog : newBlogList) {
            // lastID becomes the highest id seen. For example, a stored 120 with new ids 118, 125
            // and 123 ends as 125.
            if (lastID < newBlog.getBlog_id()) {
                lastID = newBlog.getBlog_id();
            }
            // Duplicates are skipped using the list's contains, which depends on how BlogJson
            // defines equality.
            if (!operList.contains(newBlog)) {
                operList.add(newBlog);
            }
        }
        // Subtracting lhs from rhs sorts by blog_id in descending order, so the newest blog comes
        // first and the oldest sits at the tail.
        Collections.sort(operList, new Comparator<BlogJson>() {
            @Override
            public int compare(BlogJson lhs, BlogJson rhs) {
                return rhs.getBlog_id() - lhs.getBlog_id();
            }
        });
        switch (refreshType) {
            case REFRESH_UPDATE:
                //更新类型，仅保存最大数量的列表数据
                if (operList.size() > MAX_BLOG_NUM) {
                    int currentSize = operList.size();
                    // The size is taken before the loop because each removal shrinks the list.
                    // With 34 items, 4 are removed from the tail, dropping the lowest ids. Loads
                    // skip this step, so paging can grow the list past 30.
                    for (int i = 0; i < currentSize - MAX_BLOG_NUM; i++) {
                        operList.remove(operList.size() - 1);
                    }
                }
                break;
            default:
                break;
        }
        // Only the world list is written to local storage through RefreshData. The friends list
        // lives only in memory.
        switch (blogShowType) {
            case SHOW_TYPE_WORLD:
                //更新最新的LastBlogID
                AppCache.getInstance().setLastBlogId(lastID);
                //更新BlogCache
                BlogCache.getInstance().setWorldBlogList(operList);
                //更新缓存日志
                BlogCache.RefreshData(getActivity(), operList);
                break;
            case SHOW_TYPE_FRIENDS:
                BlogCache.getInstance().setFriendsBlogList(operList);
                AppCache.getInstance().setLastFriendBlogId(lastID);
                break;
            default:
                break;
        }
        //刷新列表
        refreshList(operList);
    }

    @Override
    public void repaint() {
        // The adapter data is re-pointed at the current type's cached list before the base repaint
        // runs, so the screen follows the filter and any in-place changes to counts.
        switch (blogShowType) {
            case SHOW_TYPE_WORLD:
                setDataList(BlogCache.getInstance().getWorldBlogList());
                break;
            case SHOW_TYPE_FRIENDS:
                setDataList(BlogCache.getInstance().getFriendsBlogList());
                break;
            default:
                break;
        }
        super.repaint();
    }

    /**
     * The order matters. The stored list is placed first, then a pull-down request is sent, then
     * the world list is shown at once while that reply is pending.
     */
    @Override
    public void loadSendList() {
        //加载本地缓存数据
        LoadLocalBlogCache();
        //刷新最新的数据
        RefreshBlog(REFRESH_UPDATE);
        //设置基本的列表数据
        setDataList(BlogCache.getInstance().getWorldBlogList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.info("onActivityResult");
    }

    @Override
    public List<BlogJson> loadListRecv(Object obj) {
        // The list never comes from this method, because loadSendList and the HTTP handlers feed
        // it through setDataList and refreshList.
        return null;
    }
}
