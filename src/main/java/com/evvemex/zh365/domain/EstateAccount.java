/*
 * Holds an account's remaining amount, a coupon count and a list of coupon entries, each an inner
 * Coupons object with a title, code, amount, add and expiry times and an id. The getters and
 * setters only store and return values; the one rule is that getCoupons never returns null. The
 * amount and all coupon amounts and times are Strings, so no arithmetic or date parsing happens
 * here.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EstateAccount implements Serializable{

	private static final long serialVersionUID = 8505679299710976916L;

	// 房产金余额
	private String remain_amount;
	// 房产券数量
	private int coupons_num;
	/**
	 * Stays null until it is set or first read through getCoupons.
	 */
	private List<Coupons> coupons;
	// 房产券ID
	private int coupons_id;
	
	public String getRemain_amount() {
		return remain_amount;
	}
	public void setRemain_amount(String remain_amount) {
		this.remain_amount = remain_amount;
	}
	public int getCoupons_num() {
		return coupons_num;
	}
	public void setCoupons_num(int coupons_num) {
		this.coupons_num = coupons_num;
	}
	public List<Coupons> getCoupons() {
		// The new empty list is kept in the field, so items added through the returned list stay
		// with this account, and a setCoupons(null) is undone on the next read.
		if(null == coupons) {
			coupons = new ArrayList<EstateAccount.Coupons>(0);
		}
		return coupons;
	}
	public void setCoupons(List<Coupons> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Not static, so each Coupons needs an enclosing EstateAccount and is created as account.new
	 * Coupons(); serializing one also writes out that enclosing account.
	 */
	public class Coupons implements Serializable {
		
		private static final long serialVersionUID = 884246646451665469L;
		private String title;
		private String code;
		private String amount;
		private String expire_timestemp;
		private String expire_time;
		private String add_timestemp;
		private String add_time;
		private int coupons_id;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getExpire_timestemp() {
			return expire_timestemp;
		}
		public void setExpire_timestemp(String expire_timestemp) {
			this.expire_timestemp = expire_timestemp;
		}
		public String getExpire_time() {
			return expire_time;
		}
		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}
		public String getAdd_timestemp() {
			return add_timestemp;
		}
		public void setAdd_timestemp(String add_timestemp) {
			this.add_timestemp = add_timestemp;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		public int getCoupons_id() {
			return coupons_id;
		}
		public void setCoupons_id(int coupons_id) {
			this.coupons_id = coupons_id;
		}
		
	}

}
