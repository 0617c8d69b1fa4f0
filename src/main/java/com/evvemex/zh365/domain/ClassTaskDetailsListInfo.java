/*
 * Carries one entry in a homework evaluation detail list: the author, posting time, text content,
 * an attached document with its page images and page total, a score, and praise, favorite and
 * reply counters and flags. getDiscuss_document_page is the only accessor with logic: it replaces
 * a null list with an empty one before returning, so readers can iterate without a null check. The
 * page images use the inner class ImageUrl, which is non-static and so tied to an enclosing
 * ClassTaskDetailsListInfo.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* @parameter 作业评价点详情
* 
*/
public class ClassTaskDetailsListInfo implements Serializable {
	private static final long serialVersionUID = -4112231737090992676L;
	private String user_photo;
	private int   user_id;
	private String user_name;
	private String discuss_add_timestemp;
	private String discuss_add_time;
	private String discuss_content;
	private String discuss_document_name;
	/**
	 * Set independently of discuss_document_page, and nothing here keeps it equal to the list
	 * size. A total of 3 alongside two images is stored as given.
	 */
	private int discuss_document_page_total;
	private List<ImageUrl> discuss_document_page;
	/**
	 * Kept as a string, so comparing scores numerically needs parsing by the caller.
	 */
	private String score;
	private int discuss_praise_total;
	private int discuss_is_praise;
	private int discuss_is_favorite;
	private int discuss_reply_total;
	private int user_type;
	private int discuss_id;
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
	public String getDiscuss_add_timestemp() {
		return discuss_add_timestemp;
	}
	public void setDiscuss_add_timestemp(String discuss_add_timestemp) {
		this.discuss_add_timestemp = discuss_add_timestemp;
	}
	public String getDiscuss_add_time() {
		return discuss_add_time;
	}
	public void setDiscuss_add_time(String discuss_add_time) {
		this.discuss_add_time = discuss_add_time;
	}
	public String getDiscuss_content() {
		return discuss_content;
	}
	public void setDiscuss_content(String discuss_content) {
		this.discuss_content = discuss_content;
	}
	public String getDiscuss_document_name() {
		return discuss_document_name;
	}
	public void setDiscuss_document_name(String discuss_document_name) {
		this.discuss_document_name = discuss_document_name;
	}
	public int getDiscuss_document_page_total() {
		return discuss_document_page_total;
	}
	public void setDiscuss_document_page_total(int discuss_document_page_total) {
		this.discuss_document_page_total = discuss_document_page_total;
	}
	public List<ImageUrl> getDiscuss_document_page() {
		// Creates an empty list with capacity 0 when none is set, then returns the stored list
		// itself, so a caller's add calls change this object. After
		// setDiscuss_document_page(null), the next call creates a fresh empty list again.
		if (null==discuss_document_page) {
			discuss_document_page = new ArrayList<ClassTaskDetailsListInfo.ImageUrl>(0);
		}
		return discuss_document_page;
	}
	public void setDiscuss_document_page(List<ImageUrl> discuss_document_page) {
		this.discuss_document_page = discuss_document_page;
	}
	/**
	 * As an inner class rather than a static nested one, each ImageUrl needs an enclosing instance
	 * (outer.new ImageUrl()). Serializing an ImageUrl also writes its enclosing
	 * ClassTaskDetailsListInfo.
	 */
	public class ImageUrl implements Serializable {
		private static final long serialVersionUID = 1824389816370279719L;
		private String image_url;
		public String getImageUrl() {
			return image_url;
		}
		public void setImageUrl(String imageUrl) {
			image_url = imageUrl;
		}
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getDiscuss_praise_total() {
		return discuss_praise_total;
	}
	public void setDiscuss_praise_total(int discuss_praise_total) {
		this.discuss_praise_total = discuss_praise_total;
	}
	public int getDiscuss_is_praise() {
		return discuss_is_praise;
	}
	public void setDiscuss_is_praise(int discuss_is_praise) {
		this.discuss_is_praise = discuss_is_praise;
	}
	public int getDiscuss_is_favorite() {
		return discuss_is_favorite;
	}
	public void setDiscuss_is_favorite(int discuss_is_favorite) {
		this.discuss_is_favorite = discuss_is_favorite;
	}
	public int getDiscuss_reply_total() {
		return discuss_reply_total;
	}
	public void setDiscuss_reply_total(int discuss_reply_total) {
		this.discuss_reply_total = discuss_reply_total;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public int getDiscuss_id() {
		return discuss_id;
	}
	public void setDiscuss_id(int discuss_id) {
		this.discuss_id = discuss_id;
	}
}
