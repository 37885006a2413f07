/*
 * Create tab fragment whose only action is to start CreateActivity each time its view is built, so
 * choosing the tab opens the post screen.
 */
package cn.weltavex.mechef.ui.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.base.MispBaseFragment;

public class CreateFragment extends MispBaseFragment {

    FuegoLog log = FuegoLog.getLog(CreateFragment.class);

    @Override
    public void initRes() {
        /* 首页 */
        fragmentRes.setImage(R.drawable.tab_icon_home);
        fragmentRes.setName(R.string.tabbar_home);
        fragmentRes.setFragmentView(R.layout.home_fragment);

        fragmentRes.setImage(R.drawable.tab_icon_null);
        fragmentRes.setName(R.string.tabbar_create);
        fragmentRes.setFragmentView(R.layout.fragment_empty);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Open the create screen
        CreateActivity.jump(getActivity());
        // After the launch the fragment still returns the base class's view.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

}
