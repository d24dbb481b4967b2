/*
 * Mutable holder for an expert's details, all kept as strings with unchecked getters and setters.
 * Three constructors fill different subsets of the seventeen fields. Every field a constructor
 * skips stays null until its setter is called, so a reader must know which constructor built an
 * instance before trusting a getter.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

public class ExpertInfo {

	private String id;
	private String name;
	private String code;
	private String title;
	private String grade;
	private String score;
	private String intro;
	private String shangwu;
	private String type;
	private String keshi;
	private String level;
	private String mobile;
	private String email;
	private String remark;
	private String pic;
	private String city;
	private String extra;
	/**
	 * Fills id, name, title, grade, score, intro and shangwu. type, extra and the contact fields
	 * stay null.
	 */
	public ExpertInfo(String id,String name,String title,String grade, String score, String intro,String shangwu){
		this.id = id;
		this.name = name;
		this.title = title;
		this.grade = grade;
		this.score = score;
		this.intro = intro;
		this.shangwu = shangwu;
		
	}
	/**
	 * Same as the seven-argument form plus type and extra. code, keshi, level, mobile, email,
	 * remark, pic and city stay null.
	 */
	public ExpertInfo(String id, String name, String title,String grade, String score, String intro,
			String shangwu, String type, String extra){
		this.id = id;
		this.name = name;
		this.title = title;
		this.grade = grade;
		this.score = score;
		this.intro = intro;
		this.shangwu = shangwu;
		this.type = type;
		this.extra = extra;
	}
	/**
	 * Contact-style form that fills only city, type, level, mobile and email, so getId, getName
	 * and getGrade return null on such an instance.
	 */
	public ExpertInfo(String city, String type, String grade, String mobile, String email){
		this.city = city;
		this.type = type;
		// The grade argument is stored in level, not grade: getLevel returns it while getGrade
		// stays null.
		this.level = grade;
		this.mobile = mobile;
		this.email = email;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getShangwu() {
		return shangwu;
	}
	public void setShangwu(String shangwu) {
		this.shangwu = shangwu;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getKeshi() {
		return keshi;
	}
	public void setKeshi(String keshi) {
		this.keshi = keshi;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
