{"slide":[{"object_type":1,"object_id":31,"title":"精品课程推荐","image":"","url_app":""}],
"course_category":[{"category_id":1,"title":"会计"},{"category_id":2,"title":"税务"},{"category_id":3,"title":"财务管理"},{"category_id":4,"title":"审计"}],
"free_course":[{"course_id":31,"title":"会计入门免费课","video_img":"","subtitle_title":"零基础"},{"course_id":33,"title":"税法常识","video_img":"","subtitle_title":"限时免费"}],
"recommend_course":[{"course_id":32,"title":"经济法精讲","video_img":"","price":"99"},{"course_id":34,"title":"成本会计","video_img":"","price":"129"}]}
