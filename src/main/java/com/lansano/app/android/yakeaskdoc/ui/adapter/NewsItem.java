package com.lansano.app.android.yakeaskdoc.ui.adapter;

/**
 * A hospital news item: the list constructor leaves body null, the detail constructor fills it;
 * the fields are named after the server's JSON keys.
 */
public class NewsItem {

	private String id;
	private String typeid;
	private String typename;
	private String title;
	private String keywords;
	private String shorttitle;
	private String description;
	private String money;
	private String writer;
	private String pubdate;
	private String body;
	private String click;
	private String pinglun;
	private String smallpic;
	private String province;
	private String city;
	private String status;

	public NewsItem(String id, String typeid, String typename, String title, String keywords,
			String shorttitle, String description, String money, String writer,
			String pubdate, String click, String pinglun, String smallpic, String province,
			String city, String status) {
		this.id = id;
		this.typeid = typeid;
		this.typename = typename;
		this.title = title;
		this.keywords = keywords;
		this.shorttitle = shorttitle;
		this.description = description;
		this.money = money;
		this.writer = writer;
		this.pubdate = pubdate;
		this.click = click;
		this.pinglun = pinglun;
		this.smallpic = smallpic;
		this.province = province;
		this.city = city;
		this.status = status;
	}
	/**
	 * Differs from the 16-argument constructor only by body after pubdate; one argument too many
	 * or too few silently picks the other.
	 */
	public NewsItem(String id, String typeid, String typename, String title, String keywords,
			String shorttitle, String description, String money, String writer,
			String pubdate, String body, String click, String pinglun, String smallpic,
			String province, String city, String status) {
		// Delegates so the shared fields are set in one place.
		this(id, typeid, typename, title, keywords, shorttitle, description, money, writer,
				pubdate, click, pinglun, smallpic, province, city, status);
		this.body = body;
	}
	public String getId() {
		return id;
	}
	public String getTypeid() {
		return typeid;
	}
	public String getTypename() {
		return typename;
	}
	public String getTitle() {
		return title;
	}
	public String getKeywords() {
		return keywords;
	}
	public String getShorttitle() {
		return shorttitle;
	}
	public String getDescription() {
		return description;
	}
	public String getMoney() {
		return money;
	}
	public String getWriter() {
		return writer;
	}
	public String getPubdate() {
		return pubdate;
	}
	/**
	 * Null for items built by the list constructor.
	 */
	public String getBody() {
		return body;
	}
	public String getClick() {
		return click;
	}
	public String getPinglun() {
		return pinglun;
	}
	public String getSmallpic() {
		return smallpic;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getStatus() {
		return status;
	}
}
