/*
 * Shows a list of message notifications that the host passes in through setData. The list view is
 * found when the view is created, and each setData call binds a new adapter over the given list.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvemex.zh365.adapter.MessageNotifyAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.MyMessage;
import com.evvemex.zh365.fragment.base.BaseFragment;

import java.util.List;

public class MessageNotifyFragment extends BaseFragment {

    private ListView mListView;
    private List<MyMessage.MessageNotify> mMessageNotify;
    private MessageNotifyAdapter mMessageNotifyAdapter;

    public MessageNotifyFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notify, container, false);
        initMessageNotify(view);
        return view;
    }

    /***
     * 初始化我的消息通知
     * @param view
     */
    private void initMessageNotify(View view) {
        mListView = (ListView)view.findViewById(R.id.my_message_list);
    }

    /***
     * 设置适配数据
     * @param messageNotify
     */
    public void setData(List<MyMessage.MessageNotify> messageNotify){
        mMessageNotify = messageNotify;
        mMessageNotifyAdapter = new MessageNotifyAdapter(getActivity(), mMessageNotify);
        mListView.setAdapter(mMessageNotifyAdapter);
    }
}
