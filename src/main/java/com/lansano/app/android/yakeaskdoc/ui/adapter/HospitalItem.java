package com.lansano.app.android.yakeaskdoc.ui.adapter;

/**
 * A hospital: the list/summary constructor and the detail constructor fill different fields and
 * leave the others null; the fields are named after the server's JSON keys.
 */
public class HospitalItem {

	private String id;
	private String hospname;
	private String hosplevel;
	private String leixing;
	private String yewuleixing;
	private String province;
	private String city;
	private String shangwutongurl;
	private String smallpic;
	private String zhiding;
	private String isvip;
	private String pingjia;
	private String addr;
	private String tel;
	private String jiaotongzhinan;
	private String weburl;
	private String keshi;
	private String shifouyibao;
	private String hospdescription;
	private String adurl;
	/**
	 * Coordinates arrive as strings and must be parsed before any numeric use.
	 */
	private String lng;
	private String lat;

	/**
	 * Fills the fourteen list fields; the detail fields stay null, so their getters return null
	 * for such an item.
	 */
	public HospitalItem(String id, String hospname, String hosplevel, String leixing,
			String yewuleixing, String province, String city, String shangwutongurl,
			String smallpic, String zhiding, String isvip, String pingjia, String addr,
			String tel) {
		this.id = id;
		this.hospname = hospname;
		this.hosplevel = hosplevel;
		this.leixing = leixing;
		this.yewuleixing = yewuleixing;
		this.province = province;
		this.city = city;
		this.shangwutongurl = shangwutongurl;
		this.smallpic = smallpic;
		this.zhiding = zhiding;
		this.isvip = isvip;
		this.pingjia = pingjia;
		this.addr = addr;
		this.tel = tel;
	}
	/**
	 * Fills id and the nine detail fields only; the two constructors are told apart by argument
	 * count alone, as all are Strings.
	 */
	public HospitalItem(String id, String jiaotongzhinan, String weburl, String keshi,
			String shifouyibao, String hospdescription, String adurl, String lng, String lat) {
		this.id = id;
		this.jiaotongzhinan = jiaotongzhinan;
		this.weburl = weburl;
		this.keshi = keshi;
		this.shifouyibao = shifouyibao;
		this.hospdescription = hospdescription;
		this.adurl = adurl;
		this.lng = lng;
		this.lat = lat;
	}
	/**
	 * Items from either constructor share only id; combine a list item and a detail item by id.
	 */
	public String getId() {
		return id;
	}
	public String getHospname() {
		return hospname;
	}
	public String getHosplevel() {
		return hosplevel;
	}
	public String getLeixing() {
		return leixing;
	}
	public String getYewuleixing() {
		return yewuleixing;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getShangwutongurl() {
		return shangwutongurl;
	}
	public String getSmallpic() {
		return smallpic;
	}
	public String getZhiding() {
		return zhiding;
	}
	public String getIsvip() {
		return isvip;
	}
	public String getPingjia() {
		return pingjia;
	}
	public String getAddr() {
		return addr;
	}
	public String getTel() {
		return tel;
	}
	public String getJiaotongzhinan() {
		return jiaotongzhinan;
	}
	public String getWeburl() {
		return weburl;
	}
	public String getKeshi() {
		return keshi;
	}
	public String getShifouyibao() {
		return shifouyibao;
	}
	public String getHospdescription() {
		return hospdescription;
	}
	public String getAdurl() {
		return adurl;
	}
	public String getLng() {
		return lng;
	}
	public String getLat() {
		return lat;
	}
}
