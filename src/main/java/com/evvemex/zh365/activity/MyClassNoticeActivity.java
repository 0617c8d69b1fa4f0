/*
 * Lists the notices of one course. The course id comes from the launching intent, and a single GET
 * carrying the session cookie asks for page 1 with 20 notices. A reply that Gson parses into a
 * ClassNoticeList with a non-null list replaces the adapter. Anything else, including a failed
 * request, leaves the screen as it is. Tapping a row opens MyClassNoticeDetailsActivity with that
 * notice's content.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.MyClassNoticeAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassNoticeList;
import com.evvemex.zh365.domain.ClassNoticeListInfo;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyClassNoticeActivity extends BaseActivity {
	private ListView mListView;
	private ClassNoticeList mClassNoticeList;
	private List<ClassNoticeListInfo> mClassNoticeListInfo;
	private MyApplication myApplication;
	private MyClassNoticeAdapter mMyClassNoticeAdapter;
	/**
	 * initClassNotice fixes the course id, page and page size before the one request that onCreate
	 * sends.
	 */
	private int courseId, currentPage, perSize;
	private ImageButton backBtn;

	private static final String NOTICE_LIST = "https://www.school.example/api/zh_365_class_user_notice.php?course_id=%s&page=%s&pagesize=%s";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_notice);
		
		// The application is fetched before the request, which reads its session id.
		myApplication = (MyApplication) getApplication();
		initClassNotice();
		RequestClassNoticeResult(courseId, currentPage, perSize);

	}
	
	private void initClassNotice() {
		courseId = getIntent().getIntExtra("course_id", -1);
		currentPage = 1;
		perSize = 20;
		mClassNoticeList = new ClassNoticeList();
		// Stays empty until a reply parses, so row clicks can only index rows the adapter shows.
		mClassNoticeListInfo = new ArrayList<ClassNoticeListInfo>(0);
		
		mListView = (ListView) findViewById(R.id.my_course_notice_list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		backBtn = (ImageButton) findViewById(R.id.my_course_result_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}
	

	/**
	 * Fills the course id, page and page size into NOTICE_LIST and sends the session id as the
	 * Cookie header.
	 */
	private void RequestClassNoticeResult(int courseId, int currentpage, int pagecount) {
		String url = String.format(NOTICE_LIST, courseId, currentpage, pagecount);
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassNoticeResult());
	}

	/**
	 * Unlike the score screen's callback, these overrides never call the base class, so whatever
	 * RequestCallBackBase does on start, loading, success and failure is skipped.
	 */
	private class RequestClassNoticeResult extends RequestCallBackBase {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current,
				boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			
			// If the body does not parse as a notice list, the list keeps its current contents.
			Gson gson =  new Gson();
			ClassNoticeList parsed;
			try {
				parsed = gson.fromJson(json, ClassNoticeList.class);
			} catch (JsonSyntaxException e) {
				parsed = null;
			}
			if (parsed != null && parsed.getList() != null) {
				mClassNoticeList = parsed;
				
				mClassNoticeListInfo = mClassNoticeList.getList();
				mMyClassNoticeAdapter = new MyClassNoticeAdapter(MyClassNoticeActivity.this, mClassNoticeListInfo);
				mListView.setAdapter(mMyClassNoticeAdapter);
			}

		}

		/**
		 * Failures are silent, with no message and no retry.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
		}
		
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(MyClassNoticeActivity.this, MyClassNoticeDetailsActivity.class);
			// position indexes mClassNoticeListInfo, which is the list the current adapter was
			// built from.
			intent.putExtra("notice_content", mClassNoticeListInfo.get(position).getNotice_content());
			
			startActivity(intent);
		}
	};
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			finish();
		}
	};
}
