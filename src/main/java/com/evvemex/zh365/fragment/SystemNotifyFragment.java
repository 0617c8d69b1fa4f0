/*
 * Shows a list of system notification messages. The list view is looked up when the view is
 * created, but it stays empty until setData supplies the messages.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvemex.zh365.adapter.SystemNotifyAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.MyMessage;
import com.evvemex.zh365.fragment.base.BaseFragment;

import java.util.List;

public class SystemNotifyFragment extends BaseFragment {

    private SystemNotifyAdapter mMyMessageAdapter;

    private ListView mListView;

    private List<MyMessage.SystemNotify> mSystemNotify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_notify, container, false);
        initSystemNotify(view);
        return view;
    }

    private void initSystemNotify(View view) {
        mListView = (ListView) view.findViewById(R.id.my_message_list);
    }

    /**
     * This must be called after onCreateView, because mListView is null before then. Each call
     * builds a new adapter over the given list rather than refreshing the old one.
     */
    public void setData(List<MyMessage.SystemNotify> mSystemNotify) {
        this.mSystemNotify = mSystemNotify;
        mMyMessageAdapter = new SystemNotifyAdapter(getActivity(), mSystemNotify);
        mListView.setAdapter(mMyMessageAdapter);
    }
}
