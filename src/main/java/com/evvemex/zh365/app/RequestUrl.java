package com.evvemex.zh365.app;

/**
 * 各种url
 * 
 */
public class RequestUrl {

	/**
	 * 推荐课程
	 */
	public static final String RECOMMEND_COURSE = "http://www.course-site.example/api2/zh_365_index.php";

	/**
	 * 精品课程
	 */
	public static final String EXCELLENT_COURSE = "http://www.course-site.example/api/zh_365_index.php";

	/**
	 * 合作方课程
	 */
	public static final String EXCELLENT_COURSE_CLASS = "http://www.partner-course.example/api2/hx_163_index.php";

	/**
	 * 课程分类
	 */
	public static final String CLASS_COURSE = "http://www.course-site.example/api2/zh_365_class_course.php?course_type=%s&page=%s&pagesize=%s";

	/**
	 * 直播课程
	 */
	public static final String LIVE_COURSE = "http://www.course-site.example/api2/zh_365_live.php?live_type=%s&page=%s&pagesize=%s";

	/**
	 * 直播详情
	 */
	public static final String LIVE_DETAILS = "http://www.course-site.example/api/zh_365_live_detail.php?live_id=%s";

	/**
	 * 是否有评论权限
	 */
	public static final String LIVE_RIGHT = "http://www.course-site.example/api2/zh_365_live_user_right.php?live_id=%s";

	/**
	 * 获取互动直播sign
	 */
	public static final String GET_SIG = "http://www.course-site.example/interactive_live_linux/get_sig.php?live_id=%s";

	/**
	 * 直播回放
	 */
	public static final String LIVE_PATH = "http://2199.liveplay.myqcloud.com/2199_4573191bf15c11e5b91fa4dcbef5e35a_900.m3u8";

	/**
	 * 课程讨论
	 */
	public static final String POST_LIST = "http://www.course-site.example/api2/zh_365_class_discuss.php?type=%s&page=%s&pagesize=%s";
}
