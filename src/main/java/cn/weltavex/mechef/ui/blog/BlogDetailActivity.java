/*
 * Shows one blog with its list of replies. jump starts the screen with a blog id, and initRes
 * sends that id through the blog service's Show request. Its callback stores the returned blog and
 * calls InitView, which draws the blog with BlogView and asks for the blog's reply operations. The
 * answer comes back through loadListRecv, which also shows or hides the "no replies" view, and
 * getListItemView fills each reply row. InitView is also called from onCreate, but it does nothing
 * except log a warning until the blog field has been set.
 */
package cn.weltavex.mechef.ui.blog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.BlogTypeEnum;
import cn.weltavex.mechef.ui.widget.BlogView;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.model.base.BlogOperJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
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
 * 博客详情
 */
public class BlogDetailActivity extends MispListActivity<BlogOperJson> {

	private FuegoLog log = FuegoLog.getLog(BlogDetailActivity.class);

	/**
	 * Null until the Show callback in LoadData stores a non-null result; InitView checks it before
	 * any use.
	 */
	private BlogJson blog;

	private View blogDetailView;
	private View noneBlogView;

	/**
	 * The id goes in as an int extra under "jump_id"; LoadData reads it back with
	 * getSerializableExtra and casts it to Integer, so the key and the boxed type must stay in
	 * step.
	 */
	public static void jump(Context context, int blog_id) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtra("jump_id", blog_id);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
    	// Sends the Show request before the layout and list are set up; the blog is drawn only
    	// once its callback sets blog and calls InitView.
    	LoadData();
    	//设置本Activity的资源
        activityRes.setAvtivityView(R.layout.blog_detail);
        //设置ListView
        listViewRes.setListView(R.id.home_blog_reply_list);
        //设置列表项
        listViewRes.setListItemView(R.layout.list_item_blog_reply);  //列表项
        listViewRes.setListType(1);

        setAdapterForScrollView();
    }

	private void LoadData() {
		int blog_id = (Integer) getIntent().getSerializableExtra("jump_id");
		//获取Rest,并调用服务
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(blog_id);
		WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					// A successful reply with no BlogJson leaves blog null, so no detail or reply
					// list is loaded.
					BlogJson b = rsp.GetReqCommonField(BlogJson.class);
					if(b != null){
						blog = b;
						InitView();
					}
    			}else{
    				showMessage(message);
    			}
			}
		}).Show(req);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two views are looked up here for InitView and loadListRecv, which both write into
        // them.
        blogDetailView = findViewById(R.id.blog_detail_view);
        noneBlogView = findViewById(R.id.blog_none_view);

        //初始化数据
        InitView();
    }

	@Override
	public View getListItemView(View view, BlogOperJson item) {
		TextView username = (TextView) view.findViewById(R.id.user_nickname);
		TextView content = (TextView) view.findViewById(R.id.reply_content);
		TextView date = (TextView) view.findViewById(R.id.reply_date);
		RoundImageView userhead = (RoundImageView) view.findViewById(R.id.user_head_img);

		username.setText(item.getOper_user_nickname());
		// Reply text is stored encoded, so Base64D reverses the Base64E applied when
		// ReplyAndShareActivity posts the reply.
		content.setText(Base64D(item.getOper_content()));
		// The image address is the MemoryCache image URL prefix joined directly to the stored head
		// image value.
		LoadImageUtil.getInstance().loadImage(userhead, MemoryCache.getImageUrl() + item.getOper_user_head_img());
        date.setText(item.getOper_time());

		return view;
	}

	/**
     * 初始化数据
     */
	public void InitView() {
		if(blog != null){
			//刷新博客信息
			new BlogView(this, blog, blogDetailView).getView();

			MispBaseReqJson req = new MispBaseReqJson();
			req.setConditionList(new ArrayList<QueryCondition>());
			// Two equality conditions limit the query to this blog's operations of REPLY type, so
			// other operation types such as shares are not listed.
			req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "blog_id", blog.getBlog_id()));
			req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "oper_type", BlogTypeEnum.REPLY.getIntValue()));
			// The activity itself is passed as the handler for the reply-list response.
			WebServiceContext.getInstance().getBlogRest(this).LoadBlogOper(req);
		}else{
			log.warn("blog loading yet...");
		}
	}

	/**
	 * Left empty because the reply list is requested from InitView, once the blog id is known.
	 */
	@Override
	public void loadSendList() {
	}

	@Override
	public List<BlogOperJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<BlogOperJson> pageData = rsp.GetReqCommonField(
				new TypeReference<MispPageDataJson<BlogOperJson>>() {});
		List<BlogOperJson> replyList = pageData.getRows();

		// The placeholder is hidden only when the rows are non-null and non-empty; the list is
		// returned as received, null included.
		if(replyList != null && replyList.size() != 0){
            noneBlogView.setVisibility(View.GONE);
        }else{
            noneBlogView.setVisibility(View.VISIBLE);
        }
		return replyList;
	}
}
