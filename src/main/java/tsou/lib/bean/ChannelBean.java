/*
 * Carries a channel from a list answer to the next MainActivity. Title and logo fill its row, type
 * picks the adapter, typeId the template, and the inherited id becomes the parentId or channelId
 * of the next request.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A channel. Its kind (TypeConstant: news, product, ...) picks the adapter, its template id the
 * row layout. The fields are declared here, as DefaultParser reads only a class's own fields.
 */
public class ChannelBean extends TsouBean {

	private static final long serialVersionUID = 1L;

	private String title;
	private String logo;
	private String type;
	private String typeId;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}
}
