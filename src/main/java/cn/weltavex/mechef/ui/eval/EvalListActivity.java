/*
 * Shows the evaluations of one chef or one shop as a list. jump puts the object id and a CHEF or
 * SHOP type into the intent. initData reads them, builds one response handler and sends one
 * filtered load request through the evaluation rest service. The handler unpacks the paged
 * response and passes its rows to refreshList. getListItemView then binds each evaluation's
 * content, nickname, time and avatar into a row.
 */
package cn.weltavex.mechef.ui.eval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.EvalObjTypeEnum;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.model.base.EvalJson;
import cn.weltavex.mechef.webservice.up.model.base.ShopJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class EvalListActivity extends MispListActivity<EvalJson> {

	/**
	 * Values of the "jump_type" extra. The chef filter sends EvalObjTypeEnum.CHEF, the type chef
	 * evaluations are created with.
	 */
	public static final int CHEF = 1;
	public static final int SHOP = 2;
	private int type;
	private CustomerJson customer;
	private ShopJson shop;
	private FuegoLog log = FuegoLog.getLog(getClass());

	/**
	 * obj_type should be CHEF or SHOP; any other value falls to the default branch in initData,
	 * and no request is sent.
	 */
	public static void jump(Activity activity, int obj_id, int obj_type) {
		Intent intent = new Intent(activity, EvalListActivity.class);
		intent.putExtra("jump_id", obj_id);
		intent.putExtra("jump_type", obj_type);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		// Both extras are unboxed, so they must be present; jump always sets them.
		int obj_id = (Integer) getIntent().getSerializableExtra(
				"jump_id");
		type = (Integer) getIntent().getSerializableExtra(
				"jump_type");
		MispBaseReqJson req = new MispBaseReqJson();
		MispHttpHandler evalHandler = new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					MispBaseRspJson rsp = (MispBaseRspJson) message
							.getMessage().obj;

					// Passes the full generic type so the page rows can be read as EvalJson
					// objects.
					MispPageDataJson<EvalJson> pageDate = rsp
							.GetReqCommonField(new TypeReference<MispPageDataJson<EvalJson>>() {
							});
					// A missing page or a total of 0 shows the no_reply message and leaves the
					// list unchanged.
					if (pageDate == null || pageDate.getTotal() == 0) {
						showMessage(getString(R.string.no_reply));
					} else {
						List<EvalJson> list = pageDate.getRows();
						if (list != null)
							refreshList(list);
					}
				} else {
					// A failed load shows the error and closes the screen, leaving nothing to
					// list.
					log.info("load eval info error!");
					showMessage(message);
					finish();
				}
			}
		};
		switch (type) {
		case CHEF:
			// One request carries both filters.
			req.setSingleEqualCondition("eval_obj_id", obj_id);
			req.setSingleEqualCondition("eval_obj_type", EvalObjTypeEnum.CHEF.getIntValue());
			WebServiceContext.getInstance().getEvalRest(evalHandler).LoadCookEval(req);
			break;
		case SHOP:
			// A seller evaluation records the shop of the evaluated product.
			req.setSingleEqualCondition("shop_id", obj_id);
			WebServiceContext.getInstance().getEvalRest(evalHandler).LoadSellerEval(req);
			break;

		default:
			break;
		}

	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_eval_list);
		activityRes
				.setName(getString(R.string.activity_eval_list));
		listViewRes.setListItemView(R.layout.list_item_eval);
		listViewRes.setListView(R.id.eval_list);
	}

	@Override
	public View getListItemView(View view, EvalJson item) {
		ShowTextView(view, R.id.item_eval_content, item.getEval_content());
		ShowTextView(view, R.id.item_eval_name, item.getNickname());
		ShowTextView(view, R.id.item_eval_time, item.getCreate_time());
		ShowImageView(view, R.id.item_eval_img, item.getHead_img_small());
		return view;
	}

	/**
	 * Rows reach the list through refreshList in initData's handler rather than through these two
	 * overrides.
	 */
	@Override
	public void loadSendList() {

	}

	@Override
	public List<EvalJson> loadListRecv(Object obj) {
		return null;
	}

}
