/*
 * Shows a single reload button and passes each tap to the listener given to setListener; a tap
 * before any listener is set does nothing.
 */
package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jimiws.push.R;

public class ReloadFragment extends Fragment {
    private Context context;
    private View rootView;
    private Button reloadButton;
    private ReloadListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_reload, container, false);
        initView();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs inside onCreateView, so the button is wired before the view is returned; context keeps
     * the hosting activity.
     */
    private void initView() {
        context = getActivity();
        reloadButton = (Button) rootView.findViewById(R.id.mBtnReload);
        reloadButton.setOnClickListener(new ReloadClickListener());
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    public interface ReloadListener {
        void onReload();
    }

    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.mBtnReload:
                    // The null check lets the fragment be shown and tapped before a listener is
                    // attached.
                    if (listener != null) {
                        listener.onReload();
                    }
                    break;
            }
        }
    }
}
