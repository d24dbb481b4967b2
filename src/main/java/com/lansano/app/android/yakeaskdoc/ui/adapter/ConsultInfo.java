/*
 * Plain holder for one consultation record: eight string fields, each with an unchecked getter and
 * setter, so any field may hold null or an empty string.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

public class ConsultInfo {
	private String name;
	private String id;
	private String code;
	private String tag;
	private String phone;
	private String address;
	private String remark;
	private String extra;
	
	/**
	 * Sets six fields. name and tag stay null until setName and setTag are called. The parameter
	 * order (id, code, phone, ...) differs from the field order.
	 */
	public ConsultInfo(String id, String code,String phone, String address, String remark, String extra){
		this.code = code;
		this.id = id;
		this.phone = phone;
		this.address = address;
		this.remark = remark;
		this.extra = extra;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
