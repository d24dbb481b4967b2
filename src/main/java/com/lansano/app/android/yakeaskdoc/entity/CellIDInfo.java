package com.lansano.app.android.yakeaskdoc.entity;

/**
 * Which fields are filled depends on the network type; see the notes per field.
 */
public class CellIDInfo {
	// 移动基站:mcc+mnc，联通基站：sid + nid + unknow(-1, 0)
	public String mobileCountryCode; // mcc+mnc
	public String mobileNetworkCode; // unknow

	// CDMA基站类型
	public String radioType; // NET_TYPE_CDMA：unknow-->“”
	/**
	 * Stored as int, while the code fields above are strings.
	 */
	public int cellId; // CDMA基站sid+nid=cellId,
	public int locationAreaCode; // CDMA基站bid
}
