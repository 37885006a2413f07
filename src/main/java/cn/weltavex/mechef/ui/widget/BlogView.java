/*
 * Binds one blog row's views (author header, share, reply and support counters, text and image
 * grid) to a BlogJson and wires their click and long-press handlers. Each constructor records the
 * host, an activity or a fragment, and sets contextType, which showMessage later uses to pick
 * where feedback goes, while context serves string lookups and navigation. getView fills the three
 * sections in turn and then attaches the author click. Toggling support reads the support icon's
 * tag to choose between creating an operation and looking up and then deleting the customer's
 * existing ones, and likeOperingList blocks a second request for the same blog while one is
 * pending. The long-press popup builds its menu from whether the viewer wrote the blog or already
 * follows its author.
 */
package cn.weltavex.mechef.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.Base64;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.cache.BlogCache;
import cn.weltavex.mechef.constant.BlogTypeEnum;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.VipTypeEnum;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.base.ShopDetailActivity;
import cn.weltavex.mechef.ui.blog.BlogDetailActivity;
import cn.weltavex.mechef.ui.blog.ReplyAndShareActivity;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.util.BlogInfoConvertUtil;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.model.base.BlogOperJson;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class BlogView {
	/**
	 * Values for contextType; they decide whether showMessage goes to the activity or to
	 * freagment.
	 */
	public final static int MISP_ACTIVITY = 0;
	public final static int MISP_FREGMENT = 1;
	private FuegoLog log = FuegoLog.getLog(BlogView.class);
	/**
	 * The row root and the blog bound to it; getView, the long-press listener and SupportOper all
	 * read these fields rather than their own arguments.
	 */
	private View view;
	private BlogJson item;
	/**
	 * The Activity of this row's host.
	 */
	private Activity context;
	/**
	 * Only one of freagment and activity is set, matching contextType; the other stays null.
	 */
	private MispBaseFragment freagment;
	private MispBaseActivtiy activity;
	private int contextType;
	/**
	 * Blog ids with a support request in flight. An id is added right after a request is issued
	 * and removed on each callback path, so repeated taps in between only show a wait message.
	 */
	@SuppressWarnings("unused")
	private List<Integer> likeOperingList = new ArrayList<Integer>();

	/**
	 * Activity host: the same object is both the message target and the context.
	 */
	public BlogView(MispBaseActivtiy activity, BlogJson item, View v){
        view = v;
        this.item = item;
        this.activity = activity;
        context = activity;
        contextType = MISP_ACTIVITY;
    }

	/**
	 * Fragment host: context comes from getActivity() at construction time, so the fragment must
	 * already be attached or context will be null.
	 */
	public BlogView(MispBaseFragment freagment, BlogJson item, View v) {
		view = v;
		this.freagment = freagment;
		context = freagment.getActivity();
		this.item = item;
		contextType = MISP_FREGMENT;
	}

	/**
	 * Sends a follow request from the logged-in customer, read from AppCache, to the given user.
	 * On success it shows the followed string and asks AppCache to refresh its follow data; on
	 * failure it shows the server message.
	 */
	private void ConcernCustomer(int user_id, String nickname) {
		MispBaseReqJson req = new MispBaseReqJson();
		ConcernJson concern = new ConcernJson();
		concern.setConcern_nickname(AppCache.getInstance().getCustomer()
				.getNickname());
		concern.setConcern_user_id(AppCache.getInstance().getCustomer()
				.getUser_id());
		concern.setConcerned_nickname(nickname);
		concern.setConcerned_user_id(user_id);
		req.setObj(concern);
		WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					showMessage(context.getString(R.string.concerned));
					AppCache.getInstance().updateCustomerConcernJson();

				} else
					showMessage(message);
			}
		}).Create(req);
	}

	/**
	 * Deletes the blog on the server by id only. On success it drops the blog from BlogCache and,
	 * for a fragment host, casts freagment to HomeFragment and repaints it; the server message is
	 * shown on both outcomes.
	 */
	private void deleteBlog(BlogJson item) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(item.getBlog_id());
		WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					BlogCache.getInstance().DeleteBlog(item.getBlog_id());
					if (freagment != null) {
						((HomeFragment) freagment).repaint();
					}
					showMessage(message);
				} else {
					showMessage(message);
				}
			}
		}).Delete(req);
	}

	/**
	 * Fills the header, then the counters, then the content, and only then attaches the header
	 * click; it returns the same view given to the constructor, now bound.
	 */
	public View getView() {
		loadUserView(view, item);
		loadBlogOperView(view, item);
		loadBlogView(view, item);
		View userInfoView = view
				.findViewById(R.id.home_bloglist_item_user_view);
		userInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log.info("clicked : home_bloglist_item_user_view");
				// The header click routes by author type: chefs open the chef index, shop sellers
				// open shop detail, and any other type opens customer detail, each keyed by the
				// author's user id.
				CustomerTypeEnum type = CustomerTypeEnum.getEnumByInt(item
						.getCustomer_type());
				switch (type) {
				case CHEF:
					log.info("to CHEF page");
					ChefIndexActivity.jump(context, item.getUser_id());
					break;
				case SELLER_ADMIN:
					log.info("to SELLER_ADMIN page");
					ShopDetailActivity.jump(context, item.getUser_id());
					break;
				default:
					log.info("to CUSTOMER page");
					CustomerDetailActivity.jump(context, item.getUser_id());
					break;
				}
			}
		});
		return view;
	}

	public void loadBlogView(View view, BlogJson item) {
		TextView blogTime = (TextView) view
				.findViewById(R.id.home_bloglist_item_blogtime);
		TextView content = (TextView) view
				.findViewById(R.id.home_bloglist_item_content);
		View imageGridView = view
				.findViewById(R.id.blog_img_view);
		// The grid is built only when the small-image field is non-empty. The field holds a JSON
		// array of image names that is parsed into a String array and handed to BlogImageGrid
		// together with the large-image field and the content.
		if(!ValidatorUtil.isEmpty(item.getBlog_imgs_small())){
			String[] imglist = JsonConvert.jsonToObject(item.getBlog_imgs_small(), String[].class);
			BlogImageGrid imageGrid = new BlogImageGrid(context,imageGridView,Arrays.asList(imglist),item.getBlog_imgs_large(),item.getBlog_content());
			imageGrid.initView();
		}
		// Time, text and both containers open the blog detail. blog_img_view is left out of this
		// click set but is included in the long-press set below.
		ListenerGroup.setOnClickListener(view,
				new int[] { R.id.home_bloglist_item_blogtime,
						R.id.home_bloglist_item_content,
						R.id.home_bloglist_item_view,
						R.id.home_bloglist_item_content_view },
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						log.info("clicked : home_bloglist_item_content_view");
						BlogDetailActivity.jump(context, item.getBlog_id());
					}
				});
		ListenerGroup.setOnLongClickListener(view,
				new int[] { R.id.home_bloglist_item_blogtime,
						R.id.home_bloglist_item_content,
						R.id.home_bloglist_item_view,
						R.id.home_bloglist_item_content_view,
						R.id.blog_img_view}, longTouchPopup);
		blogTime.setText(BlogInfoConvertUtil.toBlogPublishedTime(context,
				item.getCreate_time()));
		// Content is stored Base64-encoded and is decoded before display.
		content.setText(Base64.Base64D(item.getBlog_content()));
	}

	public void loadBlogOperView(View view, BlogJson item) {
		TextView shareNum = (TextView) view
				.findViewById(R.id.home_bloglist_item_sharenum);
		TextView replyNum = (TextView) view
				.findViewById(R.id.home_bloglist_item_replynum);
		TextView supportNum = (TextView) view
				.findViewById(R.id.home_bloglist_item_supportnum);
		View shareView = view
				.findViewById(R.id.home_bloglist_view_share);
		View replyView = view
				.findViewById(R.id.home_bloglist_view_reply);
		View supportView = view
				.findViewById(R.id.home_bloglist_view_support);
		// Counts go through toActivityNum for display; SetSupport later parses this same text back
		// into an integer.
		shareNum.setText(BlogInfoConvertUtil.toActivityNum(item.getShare_num()));
		replyNum.setText(BlogInfoConvertUtil.toActivityNum(item.getReply_num()));
		supportNum.setText(BlogInfoConvertUtil.toActivityNum(item
				.getSupport_num()));
		final ImageView imageIcon = (ImageView) view
				.findViewById(R.id.home_bloglist_item_support);
		// A long press on any of the three counter buttons opens the same popup as the content.
		ListenerGroup.setOnLongClickListener(view,
				new int[] { R.id.home_bloglist_view_share,
						R.id.home_bloglist_view_reply,
						R.id.home_bloglist_view_support }, longTouchPopup);
		
		// The icon is filled and tagged 1 only when the customer's cached support list has an
		// operation on this blog and the blog's support count is non-zero. The tag is what
		// SupportOper reads to tell the supported state.
		List<BlogOperJson> customerSupportList = AppCache.getInstance().
				getCustomerSuportList();
		if(customerSupportList != null){
			for(BlogOperJson oper : customerSupportList){
				if(oper.getBlog_id() == item.getBlog_id() && item.getSupport_num() !=0 ){
					imageIcon.setImageResource(R.drawable.icon_f03_a);
					imageIcon.setTag(1);
				}
			}
		}
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlogOper(v, item, BlogTypeEnum.SHARE);
			}
		});
		replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlogOper(v, item, BlogTypeEnum.REPLY);
			}
		});
		supportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlogOper(v, item, BlogTypeEnum.SUPPORT);
			}
		});
	}

	/**
	 * Static: it uses only the passed view and item. The avatar URL is the MemoryCache image base
	 * with the small head-image path appended, and nothing is loaded when that path is empty.
	 * Customers get the VIP badge only when VIP, chefs and shop sellers always get their badge,
	 * and other types have it hidden.
	 */
	public static void loadUserView(View view, BlogJson item) {
		ImageView userImage = (ImageView) view
				.findViewById(R.id.home_bloglist_item_user_image);
		TextView userName = (TextView) view
				.findViewById(R.id.home_bloglist_item_username);
		ImageView userIcon = (ImageView) view
				.findViewById(R.id.home_bloglist_item_user_icon);
		userName.setText(item.getNickname());
		if (!ValidatorUtil.isEmpty(item.getHead_img_small()))
			LoadImageUtil.getInstance().loadImage(
					userImage,
					MemoryCache.getImageUrl() + item.getHead_img_small());
		CustomerTypeEnum type = CustomerTypeEnum.getEnumByInt(item
				.getCustomer_type());
		VipTypeEnum vipType = VipTypeEnum.getEnumByInt(item.getVip_type());
		switch (type) {
		case CUSTOMER:
			if (vipType == VipTypeEnum.VIP) {
				userIcon.setImageResource(R.drawable.icon_user_vip);
				userIcon.setVisibility(View.VISIBLE);
			}
			break;
		case CHEF:
			userIcon.setImageResource(R.drawable.icon_user_chef);
			userIcon.setVisibility(View.VISIBLE);
			break;
		case SELLER_ADMIN:
			userIcon.setImageResource(R.drawable.icon_user_shop);
			userIcon.setVisibility(View.VISIBLE);
			break;
		default:
			userIcon.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Reply and share open ReplyAndShareActivity in the matching mode. Support toggles in place,
	 * and v must contain the support icon and counter because SupportOper and SetSupport look them
	 * up inside it.
	 */
	protected void BlogOper(View v, BlogJson item, BlogTypeEnum operType) {
		log.info("Blog:" + item + " OperType:" + operType.getStrValue());
		switch (operType) {
		case REPLY:
			ReplyAndShareActivity.jumpForReply(context, item);
			break;
		case SUPPORT:
			SupportOper(v, item);
			break;
		case SHARE:
			ReplyAndShareActivity.jumpForShare(context, item);
			break;
		default:
			break;
		}
	}

	/**
	 * Supporting one's own blog is refused: the blog author is compared with the logged-in
	 * customer, and on a match the method shows a message and returns before any request.
	 */
	private void SupportOper(View v, final BlogJson blogItem) {
		if (item.getUser_id() == AppCache.getInstance().getCustomer()
				.getUser_id()) {
			showMessage(context.getString(R.string.not_suppport_myself));
			return;
		}
		final ImageView icon = (ImageView) v
				.findViewById(R.id.home_bloglist_item_support);
		// Tag 1 means already supported, as set by loadBlogOperView or SetSupport; a null tag or 0
		// means not supported.
		boolean isSup = false;
		if(icon.getTag() != null && 1==(int)icon.getTag())
			isSup = true;
		
		// The pending check comes first, so a tap while this blog's request is outstanding does
		// nothing but show the wait message.
		if (this.likeOperingList != null && likeOperingList.contains(blogItem.getBlog_id())) {
			showMessage("操作进行中，请稍后..");
		} else if (!isSup) {
			BlogOperJson json = new BlogOperJson();
			json.setBlog_id(item.getBlog_id());
			json.setOper_type(BlogTypeEnum.SUPPORT.getIntValue());
			json.setOper_user_id(AppCache.getInstance().getCustomer()
					.getUser_id());
			json.setOper_user_nickname(AppCache.getInstance().getCustomer()
					.getNickname());
			json.setTo_user_id(item.getUser_id());
			json.setTo_user_nickname(item.getNickname());
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(json);
			WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					// ALREADY_DONE is handled like success because the server already holds the
					// support, so the icon still fills and the counter still goes up by one.
					if (!message.isSuccess() && message.getErrorCode() != MispErrorCode.ALREADY_DONE) {
						if (likeOperingList != null
								&& likeOperingList.contains(blogItem.getBlog_id())) {
							likeOperingList
									.remove(Integer.valueOf(blogItem.getBlog_id()));
						}
						showMessage(message);
					} else {
						if (likeOperingList != null
								&& likeOperingList.contains(blogItem.getBlog_id())) {
							likeOperingList
									.remove(Integer.valueOf(blogItem.getBlog_id()));
						}
						SetSupport(v, true);
						AppCache.getInstance().load();
					}
				}
			}).CreateBlogOper(req);
			// Recorded after the request is issued; every callback branch above removes it again.
			likeOperingList.add(blogItem.getBlog_id());
		} else {
			// Removing support takes two requests. The first loads the customer's support
			// operations on this blog through three equality conditions, and the second deletes
			// them by blog_oper_id. The pending entry stays set across both requests.
			MispBaseReqJson req = new MispBaseReqJson();
			req.setSingleEqualCondition("blog_id", item.getBlog_id());
			req.setSingleEqualCondition("oper_type",
					BlogTypeEnum.SUPPORT.getIntValue());
			req.setSingleEqualCondition("oper_user_id", AppCache
					.getInstance().getCustomer().getUser_id());
			WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						MispBaseRspJson rsp = (MispBaseRspJson) message
								.getMessage().obj;
						MispPageDataJson<BlogOperJson> pageData = rsp
								.GetReqCommonField(new TypeReference<MispPageDataJson<BlogOperJson>>() {
								});
						List<BlogOperJson> blogOperList = pageData.getRows();
						// With an empty result there is nothing to delete, so only the pending
						// entry is cleared and the counter is left unchanged.
						if (!ValidatorUtil.isEmpty(blogOperList)) {
							List<Integer> idList = new ArrayList<Integer>();
							for (BlogOperJson oper : blogOperList) {
								idList.add(oper.getBlog_oper_id());
							}
							// DELETE
							if (idList != null && idList.size() > 0) {
								MispBaseReqJson req = new MispBaseReqJson();
								req.setObj(idList);
								WebServiceContext.getInstance().getBlogRest(
										new MispHttpHandler() {
											@Override
											public void handle(
													MispHttpMessage message) {
												if (message.isSuccess()) {
													if (likeOperingList != null
															&& likeOperingList
																	.contains(blogItem
																			.getBlog_id())) {
														likeOperingList
																.remove(Integer
																		.valueOf(blogItem
																				.getBlog_id()));
													}
													// The counter goes down and the icon resets only
													// after the delete succeeds; on failure the server
													// message is shown instead.
													SetSupport(v, false);
													AppCache.getInstance()
															.load();
												} else {
													showMessage(message);
												}
												if (likeOperingList != null
														&& likeOperingList
																.contains(blogItem
																		.getBlog_id())) {
													likeOperingList
															.remove(Integer
																	.valueOf(blogItem
																			.getBlog_id()));
												}
											}
										}).DeleteBlogOperList(req);
							}
						} else if (likeOperingList != null
								&& likeOperingList.contains(blogItem.getBlog_id())) {
							likeOperingList
									.remove(Integer.valueOf(blogItem.getBlog_id()));
						}
					} else {
						if (likeOperingList != null
								&& likeOperingList.contains(blogItem.getBlog_id())) {
							likeOperingList
									.remove(Integer.valueOf(blogItem.getBlog_id()));
						}
						showMessage(message);
					}
				}
			}).LoadBlogOper(req);
			likeOperingList.add(blogItem.getBlog_id());

		}
	}

	/**
	 * Sends the message to the host that contextType names; any other contextType value makes both
	 * overloads do nothing.
	 */
	public void showMessage(MispHttpMessage message) {
		switch (contextType) {
		case MISP_ACTIVITY:
			activity.showMessage(message);
			break;
		case MISP_FREGMENT:
			freagment.showMessage(message);
			break;

		default:
			break;
		}
	}

	public void showMessage(String message) {
		switch (contextType) {
		case MISP_ACTIVITY:
			activity.showMessage(message);
			break;
		case MISP_FREGMENT:
			freagment.showMessage(message);
			break;

		default:
			break;
		}

	}

	/**
	 * The new count is derived from the counter text shown on screen, not from item: "12" becomes
	 * 13 when supporting and 11 when removing support. The tag is set to match, so the next tap
	 * takes the opposite branch in SupportOper.
	 */
	protected void SetSupport(View v, boolean isSup) {
		TextView supportNum = (TextView) v
				.findViewById(R.id.home_bloglist_item_supportnum);
		ImageView image = (ImageView) v
				.findViewById(R.id.home_bloglist_item_support);
		int support = 0;
		if (isSup) {
			support = Integer.valueOf(supportNum.getText().toString()) + 1;
			image.setImageResource(R.drawable.icon_f03_a);
			image.setTag(1);
		} else {
			support = Integer.valueOf(supportNum.getText().toString()) - 1;
			image.setImageResource(R.drawable.icon_f03);
			image.setTag(0);
		}
		supportNum.setText(String.valueOf(support));
	}

	/**
	 * Shared by the content, image and counter views. The blog's author gets delete, reply and
	 * share; viewers who follow the author get reply and share; everyone else also gets follow.
	 */
	View.OnLongClickListener longTouchPopup = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			String[] menuItems;
			if(AppCache.getInstance().getCustomer().getUser_id() == item.getUser_id()){
				menuItems = new String[] {
				    context.getString(R.string.blog_oper_delete),
					context.getString(R.string.blog_oper_reply),
					context.getString(R.string.blog_oper_share) };
			}else if(AppCache.getInstance().isConcerned(item.getUser_id())){
				menuItems = new String[] {
						context.getString(R.string.blog_oper_reply),
						context.getString(R.string.blog_oper_share)};
			}else{
				menuItems = new String[] {
						context.getString(R.string.blog_oper_reply),
						context.getString(R.string.blog_oper_share),
				    	context.getString(R.string.blog_oper_concern) };
			}
			MispPopListWindow popWin = new MispPopListWindow(context,
					new MispPopWindowListener() {
						@Override
						public void onConfirmClick(String value) {
							// The chosen entry is identified by comparing its label with each
							// string resource, so the labels must stay distinct. Reply and share
							// receive the row root, which those branches of BlogOper don't use.
							if (context.getString(R.string.blog_oper_delete)
									.equals(value)) {
								deleteBlog(item);
							} else if (context
									.getString(R.string.blog_oper_reply)
									.equals(value)) {
								BlogOper(view, item, BlogTypeEnum.REPLY);
							} else if (context
									.getString(R.string.blog_oper_share)
									.equals(value)) {
								BlogOper(view, item, BlogTypeEnum.SHARE);
							} else if (context
									.getString(R.string.blog_oper_concern)
									.equals(value)) {
								ConcernCustomer(item.getUser_id(),
										item.getNickname());
							}
						}
					}, Arrays.asList(menuItems));
			// Shows the popup anchored to the pressed view, with the operations title visible.
			popWin.setLocation(0);
			popWin.setTitle(context.getString(R.string.blog_oper));
			popWin.setShowTitleFlag(true);
			popWin.showWindow(v, null);
			// The long press is consumed, so the release delivers no normal click.
			return true;
		}
	};

}
