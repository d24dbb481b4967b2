/*
 * Holds a disease as nineteen strings with no setters, so the values are fixed by whichever
 * constructor built the object. Each getter returns its field unchanged.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

/**
 * A disease: the list row fills id, name and pinyin, the detail fills every field; the fields are
 * named after the server's JSON keys.
 */
public class DiseaseItem {

	private String id;
	private String jibingname;
	private String pinyin;
	private String keshi;
	private String keshi2;
	private String keywords;
	private String zhengzhuang;
	private String buwei;
	private String jiancha;
	private String xiangguanjibing;
	private String gaishu;
	private String bingyin;
	private String zhengzhuangmiaoshu;
	private String zhiliao;
	private String yufang;
	private String zhenduanjianbie;
	private String bingfazheng;
	private String param1;
	private String param2;

	/**
	 * The short form leaves the other sixteen fields null, so getters such as getGaishu or
	 * getParam2 return null on an item built this way.
	 */
	public DiseaseItem(String id, String jibingname, String pinyin) {
		this.id = id;
		this.jibingname = jibingname;
		this.pinyin = pinyin;
	}
	/**
	 * The arguments follow the field order exactly, and all are Strings, so two swapped arguments
	 * still compile and fill the wrong fields.
	 */
	public DiseaseItem(String id, String jibingname, String pinyin, String keshi,
			String keshi2, String keywords, String zhengzhuang, String buwei, String jiancha,
			String xiangguanjibing, String gaishu, String bingyin, String zhengzhuangmiaoshu,
			String zhiliao, String yufang, String zhenduanjianbie, String bingfazheng,
			String param1, String param2) {
		this.id = id;
		this.jibingname = jibingname;
		this.pinyin = pinyin;
		this.keshi = keshi;
		this.keshi2 = keshi2;
		this.keywords = keywords;
		this.zhengzhuang = zhengzhuang;
		this.buwei = buwei;
		this.jiancha = jiancha;
		this.xiangguanjibing = xiangguanjibing;
		this.gaishu = gaishu;
		this.bingyin = bingyin;
		this.zhengzhuangmiaoshu = zhengzhuangmiaoshu;
		this.zhiliao = zhiliao;
		this.yufang = yufang;
		this.zhenduanjianbie = zhenduanjianbie;
		this.bingfazheng = bingfazheng;
		this.param1 = param1;
		this.param2 = param2;
	}
	/**
	 * The id comes back as the string given; it is not parsed into a number here.
	 */
	public String getId() {
		return id;
	}
	public String getJibingname() {
		return jibingname;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getKeshi() {
		return keshi;
	}
	public String getKeshi2() {
		return keshi2;
	}
	public String getKeywords() {
		return keywords;
	}
	public String getZhengzhuang() {
		return zhengzhuang;
	}
	public String getBuwei() {
		return buwei;
	}
	public String getJiancha() {
		return jiancha;
	}
	public String getXiangguanjibing() {
		return xiangguanjibing;
	}
	public String getGaishu() {
		return gaishu;
	}
	public String getBingyin() {
		return bingyin;
	}
	public String getZhengzhuangmiaoshu() {
		return zhengzhuangmiaoshu;
	}
	public String getZhiliao() {
		return zhiliao;
	}
	public String getYufang() {
		return yufang;
	}
	public String getZhenduanjianbie() {
		return zhenduanjianbie;
	}
	public String getBingfazheng() {
		return bingfazheng;
	}
	/**
	 * param1 and param2 are carried through as given; nothing in this class reads meaning into
	 * them.
	 */
	public String getParam1() {
		return param1;
	}
	public String getParam2() {
		return param2;
	}
}
