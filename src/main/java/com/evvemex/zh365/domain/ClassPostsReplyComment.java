/*
 * Holds one reply in a post's comment thread: the replier, the text and time, the reply's own id
 * and level, and for nested replies the top and parent reply ids and the parent replier's name.
 * Objects can only be built through the two constructors, since there is no no-argument
 * constructor. The shorter constructor carries no parent data and the longer one does.
 * praise_total and is_praise are assigned by neither constructor and stay 0 until their setters
 * run.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
* @parameter 帖子回复文章
* 
*/
public class ClassPostsReplyComment implements Serializable {
	private static final long serialVersionUID = 7806790516852877530L;
	private int user_id;
	private String user_photo;
	private String user_name;
	private String content;  //回复的内容
	private String add_time;
	private int reply_id;		//评论id
	private int praise_total;//赞获取个数
	private int is_praise;   //是否赞过
	private int top_id;      //顶级评论ID
	private int parent_id;	 //父级评论id
	private int reply_level; //评论分等级
	private String parent_true_name; //父评论人姓名
	/**
	 * Leaves top_id and parent_id at 0 and parent_true_name null. The three ints come first in the
	 * order user_id, reply_id, reply_level, so swapping two of them still compiles and silently
	 * stores the wrong ids.
	 */
	public ClassPostsReplyComment(int user_id, int reply_id,int reply_level,
			String user_photo, String user_name, String content,
			String add_time) {
		super();
		this.user_id = user_id;
		this.user_photo = user_photo;
		this.user_name = user_name;
		this.content = content;
		this.add_time = add_time;
		this.reply_id = reply_id;
		this.reply_level = reply_level;
	}
	/**
	 * Takes the ints as user_id, reply_id, top_id, parent_id, reply_level, then the strings as
	 * photo, name, parent_true_name, content, add_time. The parent's name comes before the content
	 * here, unlike the field order.
	 */
	public ClassPostsReplyComment(int user_id, int reply_id,int top_id,int parent_id,int reply_level,
			String user_photo, String user_name, String parent_true_name,String content,
			String add_time) {
		super();
		this.user_id = user_id;
		this.user_photo = user_photo;
		this.user_name = user_name;
		this.content = content;
		this.add_time = add_time;
		this.reply_id = reply_id;
		this.reply_level = reply_level;
		this.parent_true_name = parent_true_name;
		this.top_id = top_id;
		this.parent_id = parent_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getReply_id() {
		return reply_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}
	public int getPraise_total() {
		return praise_total;
	}
	public void setPraise_total(int praise_total) {
		this.praise_total = praise_total;
	}
	public int getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	public int getTop_id() {
		return top_id;
	}
	public void setTop_id(int top_id) {
		this.top_id = top_id;
	}
	public int getParent_id() {
		return parent_id;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	public int getReply_level() {
		return reply_level;
	}
	public void setReply_level(int reply_level) {
		this.reply_level = reply_level;
	}
	public String getParent_true_name() {
		return parent_true_name;
	}
	public void setParent_true_name(String parent_true_name) {
		this.parent_true_name = parent_true_name;
	}
	
}
