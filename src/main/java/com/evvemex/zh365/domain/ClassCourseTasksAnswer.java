/*
 * Holds a student's answer as text content plus an uploaded document's name, size and page total,
 * a discussion id, and a list of page image URLs. The page-list getter returns a stored empty list
 * instead of null. ImageUrl is a non-static inner class, so each page entry needs an enclosing
 * answer instance.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseTasksAnswer implements Serializable {

	/**
	 * 答案
	 */
	private static final long serialVersionUID = -7521643134586317854L;
	private String content;
	private String document_name;// 文档名称
	/**
	 * document_size and document_page_total are Strings, and nothing here checks that the page
	 * total matches the size of discuss_document_page.
	 */
	private String document_size;// 文件大小
	private String document_page_total;// 文档张数
	private int discuss_id;
	private List<ImageUrl> discuss_document_page;// 页面

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDocument_name() {
		return document_name;
	}

	public void setDocument_name(String document_name) {
		this.document_name = document_name;
	}

	public String getDocument_size() {
		return document_size;
	}

	public void setDocument_size(String document_size) {
		this.document_size = document_size;
	}

	public String getDocument_page_total() {
		return document_page_total;
	}

	public void setDocument_page_total(String document_page_total) {
		this.document_page_total = document_page_total;
	}

	public int getDiscuss_id() {
		return discuss_id;
	}

	public void setDiscuss_id(int discuss_id) {
		this.discuss_id = discuss_id;
	}

	public List<ImageUrl> getDiscuss_document_page() {
		// A null page list becomes a stored empty list, so pages added through the returned list
		// stay with this answer.
		if (discuss_document_page == null) {
			discuss_document_page = new ArrayList<ImageUrl>(0);
		}
		return discuss_document_page;
	}

	public void setDiscuss_document_page(List<ImageUrl> discuss_document_page) {
		this.discuss_document_page = discuss_document_page;
	}

	/**
	 * Create one with answer.new ImageUrl(). The accessors are named getImageUrl and setImageUrl
	 * although the field is image_url, so tools that map bean properties from accessor names see
	 * the property as imageUrl.
	 */
	public class ImageUrl implements Serializable {
		private static final long serialVersionUID = 1824389816370279719L;
		private String image_url;

		public String getImageUrl() {
			return image_url;
		}

		public void setImageUrl(String image_url) {
			this.image_url = image_url;
		}

	}

}
