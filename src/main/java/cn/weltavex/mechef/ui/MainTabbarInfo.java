/*
 * Holds the main screen's tab fragment classes in tab order and maps a fragment class to its tab
 * index.
 */
package cn.weltavex.mechef.ui;

import cn.weltavex.mechef.ui.create.CreateFragment;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.ui.msgcenter.MsgCenterFragment;
import cn.weltavex.mechef.ui.search.SearchFragment;
import cn.weltavex.mechef.ui.user.UserFragment;

// *****************************************************
//
// @file       MainTabbarInfo.java
// @brief      主页面TabBar信息
// @note
// *****************************************************

public class MainTabbarInfo {
    private static Class[] fragments = { HomeFragment.class, 
            SearchFragment.class,
            CreateFragment.class,
            MsgCenterFragment.class,
            UserFragment.class };

    /**
     * Compares class identity; an unlisted class also returns 0, the HomeFragment index, so
     * callers cannot tell a miss from the first tab.
     */
    public static int getIndexByClass(Class clazz) {
        for (int i = 0; i < fragments.length; i++) {
            if (clazz == fragments[i]) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static Class[] getFragments() {
        return fragments;
    }
}
