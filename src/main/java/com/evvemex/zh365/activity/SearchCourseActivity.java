/*
 * Runs a course search screen where three views share one area: a rotating cloud of recommended
 * course titles, a list of past searches and a result list. The recommendation request fills five
 * title lists, and a handler message then redraws the cloud from the next list every five seconds
 * until focus, a keyword tap or onPause removes the pending message. Typing starts a live search
 * on each change, while the search button, a cloud keyword or a history row starts a detailed
 * search with a loading layout and a retry view. The button and a cloud keyword also write the
 * text into the search history. Each search callback takes a number from searchRequestId when it
 * is built, so only the newest request may replace the results.
 */
package com.evvemex.zh365.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.CourseSearchResultAdapter;
import com.evvemex.zh365.adapter.CourseSearchResultDetailsAdapter;
import com.evvemex.zh365.adapter.SearchHistoryAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.SearchRecordDao;
import com.evvemex.zh365.domain.ExcellentCourseListInfo;
import com.evvemex.zh365.domain.ExcellentCourseSearchRecommend;
import com.evvemex.zh365.domain.ExcellentCourseSearchResult;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.DeletableEditText;
import com.evvemex.zh365.widget.KeywordsFlow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程页面
 * 
 */
public class SearchCourseActivity extends BaseActivity {

  /**
   * Rows shown by the history list; a row at list position i reads index i - 1 here because the
   * header added in initSearchCourse takes position 0.
   */
  private List<String> searchRecord;
  private KeywordsFlow mKeywordsFlow;
  private DeletableEditText mDeletableEditText;
  private ListView mSearchResultLv;  
  private ListView mSearchHistoryLv;
  private TextView mSearchTv;
  private SearchRecordDao dao;
  private SearchHistoryAdapter mSearchHistoryAdapter;
  private CourseSearchResultAdapter mSearchResultAdapter;
  private CourseSearchResultDetailsAdapter mSearchResultDetailsAdapter;
  private ImageButton backBtn;
  private MyHandler mMyHandler;
  private List<ExcellentCourseListInfo> mSearchResultInfo;
  /**
   * Set true once the recommendation lists arrive; onResume and the cancel path restart the cloud
   * cycle only when it is true, so feedKeywordsFlow never reads from an empty outer list.
   */
  private boolean isRecommend;
  /**
   * Set before setText so that the onTextChanged call triggered by setText skips the live search;
   * afterTextChanged clears it right after that same edit.
   */
  private boolean isKeywordClick;    //关键字点击时，不要调用搜索的接口
  private static final String SEARCH = "http://www.courses.example/api/search.php?page=%s&pagesize=%s";
  private ExcellentCourseSearchRecommend mExcellentCourseSearchRecommend;
  private static final String RECOMMEND = "http://www.courses.example/api/course_recommend.php";  //搜索热词
  private InputMethodManager imm;
  private RelativeLayout mParentLayout;
  /**
   * One inner list per recommend group, filled with five lists on success and read one at a time
   * by feedKeywordsFlow.
   */
  private List<List<ExcellentCourseListInfo>> mExcellentCourseListInfo;
  private static final int FEEDKEY_START = 1;
  /**
   * Index of the inner list the next cloud refresh draws from; it wraps back to 0 after the last
   * list.
   */
  private int currentIndex;
  private String searchContent;  //搜索关键字
  /**
   * Any text change resets it to 0, and only the search button sets 1, so a tapped result is
   * recorded unless the text came from a button search.
   */
  private int lvType;   //显示的listView类型，1代表显示的是点击搜索后的结果，0代表其他；为0时点击结果项会记录到数据库
  private int currentPage;  //搜索的当前页
  private int perSize;    //每页数量
  private ExcellentCourseSearchResult mExcellentCourseSearchResult;
  /**
   * Both search callbacks increment it in their field initializer, so live and detailed searches
   * share one sequence and a newer request of either kind makes older successful replies be
   * ignored.
   */
  private int searchRequestId;  //最近一次搜索请求的序号

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_course);
     
    // Must run before the recommend request, because its callback writes into the lists and views
    // created here.
    initSearchCourse();  //初始化
    RequestCourseRecommend();//服务端获取数据
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // The cycle is only restarted once the keyword lists have loaded and while the cloud is shown.
    // onPause removed any pending refresh.
    if (isRecommend && mKeywordsFlow.getVisibility() == View.VISIBLE) {
      mMyHandler.sendEmptyMessageDelayed(FEEDKEY_START, 5000);
    }
  }
  

  private void initSearchCourse() {
    dao = new SearchRecordDao(this);
    searchRecord = new ArrayList<String>();    
    mExcellentCourseSearchRecommend = new ExcellentCourseSearchRecommend();
    mExcellentCourseListInfo = new ArrayList<List<ExcellentCourseListInfo>>();
    mSearchResultInfo = new ArrayList<ExcellentCourseListInfo>();
    
    mKeywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);
    mKeywordsFlow.setOnItemClickListener(mFlowOnClickListener);
    
    mDeletableEditText = (DeletableEditText) findViewById(R.id.search_course_et);  //搜索框
    mDeletableEditText.setOnFocusChangeListener(mOnFocusChangeListener);
    mDeletableEditText.addTextChangedListener(mTextWatcher);
    
    mSearchResultLv = (ListView) findViewById(R.id.search_course_result_list);  //搜索结果
    mSearchHistoryLv = (ListView) findViewById(R.id.search_course_history_list);  //历史记录
    mSearchResultLv.setOnItemClickListener(resultOnItemClickListener);
    mSearchHistoryLv.setOnItemClickListener(historyOnItemClickListener);
    
    // Header row at adapter position 0; the history click handler returns early for it.
    TextView textView = new TextView(this);
    textView.setText("搜索历史");
    textView.setTextColor(getResources().getColor(R.color.common_green));
    textView.setPadding(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
        DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    mSearchHistoryLv.addHeaderView(textView);
    
    // Footer row at position searchRecord.size() + 1; tapping it clears the stored history.
    TextView footview = new TextView(this);
    footview.setText("清空历史记录");
    footview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    footview.setTextColor(0xFF555555);
    footview.setPadding(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
    DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15));
    footview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    mSearchHistoryLv.addFooterView(footview);
    
    mSearchTv = (TextView) findViewById(R.id.search_course_tv);
    mSearchTv.setOnClickListener(mOnClickListener);
    
    backBtn = (ImageButton) findViewById(R.id.search_course_back_btn);
    backBtn.setOnClickListener(backOnClickListener);
    
    mMyHandler = new MyHandler(mHandlerMessage);
    
    // With these values every search URL asks for page 1 with 100 rows; nothing in this class
    // changes them later.
    currentPage = 1;
    perSize = 100;
    
    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//键盘
    
    // mUnusualView and mUnusualTv are not declared in this class; the detailed search shows this
    // view on failure, and tapping it retries.
    mUnusualView = findViewById(R.id.content_empty);
    mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
    mUnusualView.setOnClickListener(mOnClickListener);
    mParentLayout = (RelativeLayout) findViewById(R.id.search_course_layout);
  }

  /**
   * 获取课程关键字
   */
  private void RequestCourseRecommend() {
    // The reply is handled by RequestCourseCategory, which fills the keyword lists and may start
    // the cloud cycle.
    mCustomHttpUtils.send(HttpMethod.GET, RECOMMEND, new RequestCourseCategory()); 
  }
  
  /**
   * 
   * 搜索课程列表
   */
  private void seachCourse() {
    // currentPage and perSize fill the two %s slots, giving page=1 and pagesize=100; the keyword
    // travels in the POST body as search_val.
    String url = String.format(SEARCH, currentPage, perSize);
    RequestParams params = new RequestParams();
    params.addBodyParameter("search_val", searchContent);
    // A new SeachCourse takes the next searchRequestId, so any later reply from an earlier search
    // is dropped in onSuccess.
    mCustomHttpUtils.send(HttpMethod.POST, url, params, new SeachCourse());
  }
  
  /**
   * 
   * 搜索课程列表(列表形式)
   */
  private void seachCourseDetails() {
    String url = String.format(SEARCH, currentPage, perSize);
    RequestParams params = new RequestParams();
    params.addBodyParameter("search_val", searchContent);
    // This activity, the parent layout and true are passed to the RequestCallBackBase constructor;
    // the result goes to the list-style details adapter.
    mCustomHttpUtils.send(HttpMethod.POST, url, params, new SeachCourseDetails(this, mParentLayout, true));
  }
  
  private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      // Clears the cloud, feeds it the titles of the next list, shows it, then queues the next run
      // in 5000 ms, so the loop keeps itself going until removeMessages is called.
      case FEEDKEY_START:
        mKeywordsFlow.rubKeywords();
        feedKeywordsFlow(mKeywordsFlow, mExcellentCourseListInfo);
        mKeywordsFlow.go2Show(2);
        mMyHandler.sendEmptyMessageDelayed(FEEDKEY_START, 5000);
        break;
      }
    }
  };
  
  /**
   * OnFocusChangeListener监听
   */
  private  OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        //隐藏推荐关键词列表
        mKeywordsFlow.setVisibility(View.GONE);
        // Removing pending refreshes keeps the hidden cloud from being redrawn while the user
        // types.
        mMyHandler.removeMessages(FEEDKEY_START);
        
        //有记录才显示
        if (dao.isHasSearchData()) {
          searchRecord = dao.getSearchInfo();
          mSearchHistoryAdapter = new SearchHistoryAdapter(SearchCourseActivity.this, searchRecord);
          mSearchHistoryLv.setAdapter(mSearchHistoryAdapter);
          mSearchHistoryLv.setVisibility(View.VISIBLE);
        }
      }
    }
  };
  
  //点击事件监听
  private OnClickListener mOnClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      // The label reads 搜索 when the box has text and 取消 when it is empty, as set by the text
      // watcher. Focused and empty resets to the cloud; focused with text searches; unfocused and
      // empty closes the screen; unfocused with text does nothing.
      case R.id.search_course_tv:  //“搜索”or“取消”
        if (mDeletableEditText.isFocused()) {  //获取得到焦点
          if (mDeletableEditText.getText().toString().length() == 0) {//输入框为空
            //显示推荐关键词列表
            mKeywordsFlow.setVisibility(View.VISIBLE);
            // The cycle is restarted only once the recommend lists exist; otherwise
            // feedKeywordsFlow would call get on an empty list.
            if (isRecommend) {
              mMyHandler.sendEmptyMessage(FEEDKEY_START);
            }
            //隐藏搜索结果列表、历史记录列表
            mSearchResultLv.setVisibility(View.GONE);
            mSearchHistoryLv.setVisibility(View.GONE);
            //edittext失去焦点
            mDeletableEditText.clearFocus();
            //隐藏输入法
            imm.hideSoftInputFromWindow(mDeletableEditText.getWindowToken(), 0);
            lvType = 0;
          } else {      //输入框不为空，搜索
            //隐藏输入法
            imm.hideSoftInputFromWindow(mDeletableEditText.getWindowToken(), 0);
            //开始搜索
            searchContent = mDeletableEditText.getText().toString();  //得到关键字
            lvType = 1;
            // Both DAO calls run before the request is sent, so the text is stored in history even
            // if the search then fails.
            dao.dealSearchData(searchContent);//更新记录
            dao.insertSearchRecord(searchContent);//插入数据
            
            seachCourseDetails();
          }
        } else {  //失去焦点
          if (mDeletableEditText.getText().toString().length() == 0) {//输入框为空
            //退出这个界面
            finish();
          }
        }
        break;
        
      case R.id.content_empty:  //网络异常、加载失败提示页
        // A tap retries the detailed search with the current searchContent only while the box is
        // focused and holds text.
        if (mDeletableEditText.isFocused() && mDeletableEditText.getText().toString().length() != 0) {
          seachCourseDetails();
        }
        break;
      } 
    }
  };
  
  /**
   * 
   * 搜索编辑框监听
   */
  private TextWatcher mTextWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Any edit, including one made by setText after a keyword or history tap, marks later result
      // taps for recording.
      lvType = 0;//只要有字符变化就是0
      //根据输入框的内容变化，切换搜索结果列表和历史记录列表
      if (s.length() != 0) {//输入框不为空
        mSearchTv.setText("搜索");
        searchContent = mDeletableEditText.getText().toString();  //关键字
        // A live search is sent on each change; the searchRequestId check makes the reply to the
        // latest one win.
        if (!isKeywordClick) {//用户点击关键词列表要搜索，这时候不应该调用搜索接口
          seachCourse();
        }
        //隐藏搜索历史列表，显示搜索结果列表
        if (mSearchResultLv.getVisibility() == View.GONE) {
          mSearchResultLv.setVisibility(View.VISIBLE);
          mSearchHistoryLv.setVisibility(View.GONE);
        }
      } else {     //当为空时候再从历史记录中获取
        mSearchTv.setText("取消");
        // 清空搜索结果
        if (mSearchResultInfo.size() != 0) {
          mSearchResultInfo.clear();
          if (mSearchResultAdapter != null && mSearchResultLv.getAdapter() == mSearchResultAdapter) {
            mSearchResultAdapter.notifyDataSetChanged();
          } else {
            mSearchResultDetailsAdapter.notifyDataSetChanged();
          }
        }
        //隐藏搜索结果列表
        mSearchResultLv.setVisibility(View.GONE);
        searchRecord = dao.getSearchInfo();    //查询数据库的历史搜索记录
        if (dao.isHasSearchData()) {
          searchRecord = dao.getSearchInfo();    //查询数据库的历史搜索记录
          mSearchHistoryAdapter = new SearchHistoryAdapter(SearchCourseActivity.this, searchRecord);
          mSearchHistoryLv.setAdapter(mSearchHistoryAdapter);
          mSearchHistoryLv.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Runs after onTextChanged for the same edit, so the flag covers exactly one setText call.
      isKeywordClick = false;
    }
  };
  
  /**
   * KeywordsFlow监听
   */
  private OnClickListener mFlowOnClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      //请求数据,然后把关键字填入输入框
      isKeywordClick = true;//不必再调用搜索
      // trim removes surrounding whitespace from the cloud text before it becomes the query and
      // the history entry.
      String keyword = ((TextView) v).getText().toString().trim();
      mDeletableEditText.setText(keyword);
      //隐藏推荐关键词，显示搜索结果Listview
      mKeywordsFlow.setVisibility(View.GONE);
      mSearchResultLv.setVisibility(View.VISIBLE);
      mMyHandler.removeMessages(FEEDKEY_START);    
      
      //开始搜索
      searchContent = mDeletableEditText.getText().toString();  //得到关键字
      dao.dealSearchData(keyword);//更新记录
      dao.insertSearchRecord(keyword);//插入数据
      
      seachCourseDetails();
    }
  };
  
  
  /**
   * 搜索课程列表点击事件监听
   */
  private OnItemClickListener resultOnItemClickListener = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The result list has no header, so position indexes mSearchResultInfo directly. Live
      // results (lvType 0) store the tapped title, while a button search has already stored the
      // typed text.
      if (lvType == 0) {
        dao.dealSearchData(mSearchResultInfo.get(position).getTitle());//更新记录
        dao.insertSearchRecord(mSearchResultInfo.get(position).getTitle());//插入数据
      }
      Intent intent = new Intent();
      intent.putExtra("course_id", mSearchResultInfo.get(position).getCourse_id());
      intent.putExtra("course_image", mSearchResultInfo.get(position).getVideo_img());
      intent.putExtra("course_title", mSearchResultInfo.get(position).getTitle());
      intent.setClass(SearchCourseActivity.this, ExcellentCourseOnlinePlayActivity.class);
      startActivity(intent);
    }
  };
  
  
  /**
   * 历史记录点击事件监听
   */
  private OnItemClickListener historyOnItemClickListener = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Position 0 is the header text, which has no record behind it.
      if (position == 0) {
        return;
      }
      //判断有没点击清空历史纪录
      if (position == searchRecord.size() + 1 && dao.isHasSearchData()) {
        dao.deleteAllSearchData();//清空数据
        searchRecord.clear();
        mSearchHistoryLv.setVisibility(View.GONE);
        mSearchHistoryAdapter.notifyDataSetChanged();
      } else {//开始搜索
        isKeywordClick = true;//不必再调用搜索
        // Shifted by one for the header, so position 2 reads searchRecord.get(1).
        searchContent = searchRecord.get(position - 1);
        mDeletableEditText.setText(searchContent);

        // Unlike the search button, a history tap makes no DAO calls before searching.
        seachCourseDetails();
      }
    }
  };
  
  /**
   * 头部导航栏返回按钮点击事件监听
   */
  private OnClickListener backOnClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      finish();
    }
  };
  
  /**
   * 课程推荐关键字请求回调接口
   *
   */
  private class RequestCourseCategory extends RequestCallBackBase {

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
      // Any reply containing the text error counts as a failure. isRecommend then stays false, and
      // since this request is only sent from onCreate, the cloud cycle never starts on this
      // screen.
      if (responseInfo.result.contains("error")) {
        Toast.makeText(SearchCourseActivity.this, "加载失败，请稍后重试~", Toast.LENGTH_LONG).show();
      } else {
        mExcellentCourseSearchRecommend = new Gson().fromJson(responseInfo.result, ExcellentCourseSearchRecommend.class);
        // The lists are appended in group order 1 to 5, and feedKeywordsFlow cycles through them
        // in that order.
        mExcellentCourseListInfo.add(mExcellentCourseSearchRecommend.getList_1());
        mExcellentCourseListInfo.add(mExcellentCourseSearchRecommend.getList_2());
        mExcellentCourseListInfo.add(mExcellentCourseSearchRecommend.getList_3());
        mExcellentCourseListInfo.add(mExcellentCourseSearchRecommend.getList_4());
        mExcellentCourseListInfo.add(mExcellentCourseSearchRecommend.getList_5());
        
        // The cycle starts only if the cloud is still showing; if the box already has focus, it
        // waits for the cancel path or onResume.
        if (mKeywordsFlow.getVisibility() == View.VISIBLE) {
            mMyHandler.sendEmptyMessage(FEEDKEY_START);
        }
        isRecommend = true;
      }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
      Toast.makeText(SearchCourseActivity.this, "加载失败，请稍后重试~", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 搜索课程列表回调接口
   * 
   * 
   */
  private class SeachCourse extends RequestCallBackBase {

    /**
     * Evaluated when the callback is constructed, that is, when seachCourse sends its request.
     */
    private final int requestId = ++searchRequestId;

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
      // A newer search of either kind has started since this one was sent, so its reply is
      // discarded.
      if (requestId != searchRequestId) {
        return;
      }
      String result = responseInfo.result;
      if (result.contains("error")) {
        Toast.makeText(SearchCourseActivity.this, "搜索课程失败，请稍后重试~", Toast.LENGTH_LONG).show();
      } else if (result.contains("multi") || result.contains("nologin")) {  
        
      } else {
        // Replacing mSearchResultInfo with the parsed list keeps the click handler indexing the
        // same rows the new adapter shows. Replies containing multi or nologin skip this and leave
        // the list unchanged.
        mExcellentCourseSearchResult = new Gson().fromJson(responseInfo.result, ExcellentCourseSearchResult.class);
        mSearchResultInfo = mExcellentCourseSearchResult.getList();
        mSearchResultAdapter = new CourseSearchResultAdapter(SearchCourseActivity.this, mSearchResultInfo, searchContent);
        mSearchResultLv.setAdapter(mSearchResultAdapter);
      }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
      Toast.makeText(SearchCourseActivity.this, "搜索课程失败，请稍后重试~", Toast.LENGTH_LONG).show();
    }   
  }
  
  /**
   * 搜索课程列表(详情)回调接口
   * 
   * 
   */
  private class SeachCourseDetails extends RequestCallBackBase {

    private final int requestId = ++searchRequestId;
    
    SeachCourseDetails(Context context, RelativeLayout layout, boolean isShowDialog) {
      super(context, layout, isShowDialog);
    }
    
    @Override
    public void onStart() {
      super.onStart();
      // Hides an earlier failure view before the new attempt.
      mUnusualView.setVisibility(View.GONE);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
      super.onLoading(total, current, isUploading);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
      // super runs before the id check, so the base callback does its own handling even for
      // discarded replies.
      super.onSuccess(responseInfo);
      if (requestId != searchRequestId) {
        return;
      }
      String result = responseInfo.result;
      if (result.contains("error")) {
        // Shown for an error reply; tapping it goes back through mOnClickListener to retry.
        mUnusualView.setVisibility(View.VISIBLE);
        mUnusualTv.setText("加载失败，点击重试");
      } else if (result.contains("multi") || result.contains("nologin")) {  
        
      } else {
        mExcellentCourseSearchResult = new Gson().fromJson(responseInfo.result, ExcellentCourseSearchResult.class);
        mSearchResultInfo = mExcellentCourseSearchResult.getList();
        mSearchResultDetailsAdapter = new CourseSearchResultDetailsAdapter(SearchCourseActivity.this, mSearchResultInfo, searchContent);
        mSearchResultLv.setAdapter(mSearchResultDetailsAdapter);
      }
    }
    
    @Override
    public void onFailure(HttpException error, String msg) {
      super.onFailure(error, msg);
      mUnusualView.setVisibility(View.VISIBLE);
      mUnusualTv.setText("加载失败，点击重试");
    }
  }
  
  /**
   * 
   * 获取关键字
   */
  private void feedKeywordsFlow(KeywordsFlow keywordsFlow, List<List<ExcellentCourseListInfo>> excellentCourseListInfo) {
    List<ExcellentCourseListInfo> info = excellentCourseListInfo.get(currentIndex);
    for (int j = 0; j < info.size(); j++) {
      keywordsFlow.feedKeyword(info.get(j).getTitle());
    }
    // Each call adds every title of one list to the cloud; with five lists, currentIndex steps 0,
    // 1, 2, 3, 4 and then returns to 0.
    if (currentIndex < excellentCourseListInfo.size() - 1) {
      currentIndex++;
    } else {
      currentIndex = 0;
    }
  }
  
  @Override
  public void onPause() {
    super.onPause();
    // Stops the refresh loop while paused; onResume restarts it when the lists are loaded and the
    // cloud is visible.
    mMyHandler.removeMessages(FEEDKEY_START);
  }
}
