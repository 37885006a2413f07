/*
 * Base fragment whose onCreateView rebuilds its resource description through initRes, inflates the
 * layout named there, and registers the listed buttons with this fragment as click listener. The
 * inflated root is kept, so the view helpers work even before getView() is available. The message
 * and view helpers follow those of the base activity.
 */
package cn.weltavex.misp.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.model.FragmentResInfo;
import cn.weltavex.misp.ui.util.LoadImageUtil;

/**
 * 标签页Fragment基类：initRes设置布局、标签图标和名称、注册按钮
 *
 */
public abstract class MispBaseFragment extends Fragment implements OnClickListener {

	private FuegoLog log = FuegoLog.getLog(MispBaseFragment.class);

	/**
	 * the resource of fragment; public, as activityRes is, so the tab host can read the tab's
	 * image and name after calling initRes()
	 */
	public FragmentResInfo fragmentRes = new FragmentResInfo();

	/**
	 * 本Fragment的根View，onCreateView返回之前getView()还是null
	 */
	private View baseRootView;

	/**
	 * init resource
	 */
	public abstract void initRes();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// every view creation re-reads the resources; the button list is rebuilt, not appended
		fragmentRes.getButtonIDList().clear();
		// initRes runs on every view creation, e.g. when the fragment returns from the back stack,
		// so it must be safe to repeat.
		initRes();

		View root = null;
		// A layout id of 0 makes onCreateView return null, which gives a fragment with no UI.
		if (fragmentRes.getFragmentView() != 0) {
			// attachToRoot is false because the container adds the returned view itself; passing
			// the container still applies its layout params.
			root = inflater.inflate(fragmentRes.getFragmentView(), container, false);
		}
		baseRootView = root;

		if (root != null && !ValidatorUtil.isEmpty(fragmentRes.getButtonIDList())) {
			for (Integer btnId : fragmentRes.getButtonIDList()) {
				View btn = root.findViewById(btnId);
				if (btn != null) {
					btn.setOnClickListener(this);
				} else {
					log.warn("the button id is not exist in the view, the id is " + btnId);
				}
			}
		}
		return root;
	}

	/**
	 * the root view, also during onCreateView
	 */
	protected View getRootView() {
		// baseRootView is never cleared, so after the view is destroyed this returns the last root
		// that was inflated.
		return baseRootView != null ? baseRootView : getView();
	}

	@Override
	public void onClick(View v) {

	}

	public void showMessage(MispHttpMessage message) {
		showMessage(message.getErrorCode());
	}

	public void showMessage(int errorCode) {
		showMessage(MispErrorCode.getMessageByErrorCode(errorCode));
	}

	public void showMessage(String message) {
		// Skipped when detached, since getActivity() then returns null.
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public void ShowTextView(int id, String value) {
		// Searches the root view, so it throws when the id is missing or when no view has been
		// created yet.
		TextView text = (TextView) getRootView().findViewById(id);
		text.setText(value);
	}

	public void ShowTextView(View view, int id, String value) {
		TextView text = (TextView) view.findViewById(id);
		text.setText(value);
	}

	/**
	 * the path is relative to the image url; an empty path leaves the image unchanged
	 */
	public void ShowImageView(int id, String imagePath) {
		ImageView img = (ImageView) getRootView().findViewById(id);
		if (!ValidatorUtil.isEmpty(imagePath)) {
			// Builds the same URL as the activity version: the image URL prefix followed by the
			// relative path.
			LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + imagePath);
		}
	}
}
