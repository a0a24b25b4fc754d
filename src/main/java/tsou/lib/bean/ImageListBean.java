/*
 * One parsed entry of a contents answer. It travels whole to ContentActivity under Skip.BEAN, and
 * that screen shows only title, logo and des.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * An entry of a channel: a news item, product, company or image.
 */
public class ImageListBean extends TsouBean {

	/**
	 * Fixed so that entries cached or passed in Intents still deserialize after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String logo;
	private String des;
	// price text; "0.0" means no quote
	private String price2;
	// score out of 10; the rating bar shows half of it
	private String score;
	private String address;
	private String tel;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getDes() {
		return des;
	}

	public String getPrice2() {
		return price2;
	}

	public String getScore() {
		return score;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}
}
