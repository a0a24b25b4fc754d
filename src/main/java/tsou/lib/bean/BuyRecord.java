/*
 * Declares an empty bean subclass of TsouBean that adds no fields or methods.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

public class BuyRecord extends TsouBean {
}
