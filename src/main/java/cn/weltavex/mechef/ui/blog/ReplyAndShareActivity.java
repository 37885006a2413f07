/*
 * Lets the current user either reply to a blog or share it, depending on the type string passed by
 * jumpForReply or jumpForShare. initRes reads the blog and type from the Intent, onCreate sets the
 * title for that type, and onClick toggles the emoji panel or checks and submits the text. A reply
 * is one CreateBlogOper request, after which the replied blog's detail screen is opened. A share
 * is two chained requests: a SHARE operation record, and only after it succeeds, a new blog for
 * the sharer that quotes the original, whose detail is then opened. Text is Base64E-encoded before
 * it is sent, and the emoji callbacks edit the same EditText.
 */
package cn.weltavex.mechef.ui.blog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.BlogTypeEnum;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.model.base.BlogOperJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseFragmentActivtiy;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.codehaus.jackson.type.TypeReference;

/**
 * 博客回复及分享页面
 */
public class ReplyAndShareActivity extends MispBaseFragmentActivtiy implements
	EmojiconGridFragment.OnEmojiconClickedListener,
	EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private FuegoLog log = FuegoLog.getLog(ReplyAndShareActivity.class);

	/**
	 * Blog being replied to or shared, read from the "blog" extra in initRes.
	 */
	private BlogJson blog;
	/**
	 * REPLY or SHARE string value from the "jump_data" extra; it chooses both the title and the
	 * request sent on submit.
	 */
	private String type;

	/**
	 * Input box shared by the submit handler and both emoji callbacks.
	 */
	EditText content;

	//转圈窗体
	private ProgressDialog proDialog;

	/**
	 * Both entry points differ only in the type string; an unrecognised type would make submit do
	 * nothing. The screen is started for a result with request code 0.
	 */
	public static void jumpForReply(Activity activity, BlogJson blog) {
        Intent intent = new Intent(activity, ReplyAndShareActivity.class);
        intent.putExtra("blog", blog);
        intent.putExtra("jump_data", BlogTypeEnum.REPLY.getStrValue());
        activity.startActivityForResult(intent, 0);
    }

	public static void jumpForShare(Activity activity, BlogJson blog) {
		Intent intent = new Intent(activity, ReplyAndShareActivity.class);
        intent.putExtra("blog", blog);
        intent.putExtra("jump_data", BlogTypeEnum.SHARE.getStrValue());
        activity.startActivityForResult(intent, 0);
	}

    @Override
    public void initRes() {
    	// A missing blog shows the "blog not exist" message and calls finish.
    	blog = (BlogJson) getIntent().getSerializableExtra("blog");
		if(blog != null){
			log.info("Start ReplyAndShareActivity. blog=" + blog);
		}else{
			showMessage(getResources().getString(R.string.blog_not_exist));
			finish();
		}
		type = (String) getIntent().getSerializableExtra("jump_data");
    	activityRes.setAvtivityView(R.layout.blog_reply_and_share);
    	// The screen name is the type string followed by a fixed suffix.
    	activityRes.setName( type + "消息");
    	activityRes.getButtonIDList().add(R.id.reply_blog_submit);
    	activityRes.getButtonIDList().add(R.id.chat_emoj);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.reply_blog_title);
		content = (EditText) findViewById(R.id.reply_blog_content);
		// Sharing also sets the input hint from the share prefix and postfix; a reply gets only a
		// title.
		if(BlogTypeEnum.SHARE.getStrValue().equals(type)){
			title.setText(getText(R.string.profix_share) + " "+ blog.getNickname() + getText(R.string.postfix_share));
			content.setHint(getText(R.string.profix_share).toString() + getText(R.string.postfix_share).toString());
		}else if(BlogTypeEnum.REPLY.getStrValue().equals(type)){
			title.setText(getText(R.string.profix_reply) + " "+ blog.getNickname());
		}
	}

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.chat_emoj:
    		View emoj = findViewById(R.id.emoj_view);

    		// Each tap on the emoji button flips the panel between shown and hidden.
    		if(emoj.getVisibility() == View.VISIBLE){
    			HideView(R.id.emoj_view);
    		}else{
    			ShowView(R.id.emoj_view);
    		}

            break;
    	case R.id.reply_blog_submit:
			// Empty input shows message 20000 and leaves the screen as it is; otherwise the type
			// picks CreateShare or CreateReply.
			String contentStr = content.getText().toString();
			// 验证输入内容
			if(ValidatorUtil.isEmpty(contentStr)){
				//请输入回复内容
				showMessage(20000);
				break;
			}
			if(BlogTypeEnum.SHARE.getStrValue().equals(type)){
				//分享
				CreateShare(contentStr);

			}else if(BlogTypeEnum.REPLY.getStrValue().equals(type)){
				//回复
				CreateReply(contentStr);
			}

			break;
		default:
			break;
		}
    }

	/**
	 * Records the share as an operation on the original blog; the sharer's own blog is created
	 * only from the success callback.
	 */
	private void CreateShare(final String contentStr) {
		//设定Req
    	MispBaseReqJson req = new MispBaseReqJson();
    	BlogOperJson json = new BlogOperJson();
    	// Content is encoded with Base64E, which BlogDetailActivity reverses with Base64D when it
    	// shows operations.
    	json.setOper_content(Base64E(contentStr));
    	json.setOper_type(BlogTypeEnum.SHARE.getIntValue());
    	json.setOper_user_id(AppCache.getInstance().getCustomer().getUser_id());
    	json.setOper_user_nickname(AppCache.getInstance().getCustomer().getNickname());
    	// The operation is aimed at the original blog's author, while the acting user and head
    	// image come from the customer in AppCache.
    	json.setTo_user_id(blog.getUser_id());
    	json.setTo_user_nickname(blog.getNickname());
    	json.setOper_user_head_img(AppCache.getInstance().getCustomer().getHead_img_small());
    	json.setBlog_id(blog.getBlog_id());
    	req.setObj(json);

		WebServiceContext.getInstance()
				.getBlogRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							// Chaining here means a failed share record never creates the new
							// blog.
							showMessage(message);
							//分享成功，创建分享本人新Blog
							CreateShareBlog(contentStr);
		    			}else{
		    				showMessage(message);
		    			}
					}
				}).CreateBlogOper(req);
	}

	/**
	 * The quoted original is decoded first so the whole text is encoded only once. Example: text
	 * "nice" on a blog by "A" whose decoded content is "hi" gives share prefix + "：nice" + share
	 * symbol + "A:hi", which is then encoded.
	 */
	protected void CreateShareBlog(String contentStr) {
		//设定Req
    	MispBaseReqJson req = new MispBaseReqJson();
    	BlogJson shareBlog = new BlogJson();
    	shareBlog.setBlog_content(Base64E(
    			getString(R.string.profix_share) + "："
    			+ contentStr
    			+ getString(R.string.profix_share_symbol) + blog.getNickname()
    			+ ":"
    			+ Base64D(blog.getBlog_content())));
    	// The new blog belongs to the current customer, not to the original author.
    	shareBlog.setUser_id(AppCache.getInstance().getCustomer().getUser_id());
    	shareBlog.setNickname(AppCache.getInstance().getCustomer().getNickname());
    	//设置上一个博客相同图片地址
    	shareBlog.setBlog_imgs_small(blog.getBlog_imgs_small());
    	shareBlog.setBlog_imgs_large(blog.getBlog_imgs_large());
    	req.setObj(shareBlog);

		WebServiceContext.getInstance()
				.getBlogRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							showMessage(message);
							//转向博客详情页面
							MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
							// If the response holds the new blog, its detail screen opens; this
							// screen closes either way on success and stays open on failure.
							BlogJson b = rsp.GetReqCommonField(new TypeReference<BlogJson>() {});
							if(b != null){
								BlogDetailActivity.jump(ReplyAndShareActivity.this, b.getBlog_id());
							}
							finish();
		    			}else{
		    				showMessage(message);
		    			}
					}
				}).Create(req);
	}

	private void CreateReply(final String contentStr) {
		// The dialog is dismissed in both branches of the callback, so it never stays up after a
		// response.
		proDialog = ProgressDialog.show(this, "请稍等", "回复发布中……");

		//设定Req
    	MispBaseReqJson req = new MispBaseReqJson();
    	BlogOperJson json = new BlogOperJson();
    	json.setOper_content(Base64E(contentStr));
    	json.setOper_type(BlogTypeEnum.REPLY.getIntValue());
    	json.setOper_user_id(AppCache.getInstance().getCustomer().getUser_id());
    	json.setOper_user_nickname(AppCache.getInstance().getCustomer().getNickname());
    	json.setTo_user_id(blog.getUser_id());
    	json.setTo_user_nickname(blog.getNickname());
    	json.setOper_user_head_img(AppCache.getInstance().getCustomer().getHead_img_small());
    	json.setBlog_id(blog.getBlog_id());
    	req.setObj(json);

		WebServiceContext.getInstance()
				.getBlogRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							//关闭转圈提示框
			                proDialog.dismiss();
							showMessage(message);
							// Opens the detail of the blog that was replied to, then closes this
							// screen.
							BlogDetailActivity.jump(ReplyAndShareActivity.this, blog.getBlog_id());
							finish();
		    			}else{
		    				proDialog.dismiss();
		    				showMessage(message);
		    			}
					}
				}).CreateBlogOper(req);
	}


	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the same EditText that onEmojiconClicked inserts into.
		EmojiconsFragment.backspace(content);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the reply or share input.
		EmojiconsFragment.input(content, emojicon);
	}
}
