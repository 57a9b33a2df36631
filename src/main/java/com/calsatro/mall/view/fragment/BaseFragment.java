package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The root of the mall's fragments: it keeps the context it is attached to.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
