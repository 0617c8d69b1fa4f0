{"slide":[{"object_type":1,"object_id":31,"title":"精品课程推荐","image":"","url_app":""}],
"class_begin":[{"course_id":11,"course_title":"会计基础班","course_image":"","course_lecture":"王老师","course_week":10,"course_week_update":3,"course_student_num":120,"course_add_timestemp":"1700000000","course_end_timestemp":"1900000000"},
{"course_id":13,"course_title":"财务管理实务班","course_image":"","course_lecture":"陈老师","course_week":8,"course_week_update":5,"course_student_num":80,"course_add_timestemp":"1700000000","course_end_timestemp":"1900000000"}],
"class_will_begin":[{"course_id":12,"course_title":"税法提高班","course_image":"","course_lecture":"李老师","course_week":12,"course_week_update":0,"course_student_num":40,"course_add_timestemp":"1900000000","course_end_timestemp":"1910000000"},
{"course_id":14,"course_title":"经济法冲刺班","course_image":"","course_lecture":"周老师","course_week":6,"course_week_update":0,"course_student_num":30,"course_add_timestemp":"1900000000","course_end_timestemp":"1910000000"}],
"live_will_begin":[{"live_id":21,"live_title":"审计直播答疑","live_lecture":"赵老师","live_image":"","live_type":1,"live_add_timestemp":"1900000000","live_end_timestemp":"1900003600"}]}
