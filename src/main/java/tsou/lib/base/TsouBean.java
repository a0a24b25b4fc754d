/*
 * Shares the read-only id with ChannelBean and ImageListBean, which MainActivity sends back as a
 * request field.
 */
package tsou.lib.base;

import java.io.Serializable;

/**
 * Base of the beans. Serializable, so a bean travels in an Intent and in the task cache.
 */
public class TsouBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps beans written to the cache or an Intent readable while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	// the id the content server gives
	protected String id;

	public String getId() {
		return id;
	}
}
