/*
 * Loads the forum page for the bbs_fid saved in the GameInfo prefs, sending an empty fid if none
 * was saved.
 */
package com.dorvolin.sdk.app.home_page;

import android.content.Context;

/**
 * 社区
 */
public class BlockFragment extends WebFragment {

    @Override
    protected String getUrl() {
        return getH5Url("bbs?fid=" + getActivity().getSharedPreferences("GameInfo", Context.MODE_PRIVATE).getString("bbs_fid", ""));
    }
}
