/*
 * String codes compared by equals: template ids against a channel's typeId, and kinds against its
 * type.
 */
package tsou.lib.config;

public class TypeConstant {
	// templates (a channel's typeId)
	public static final String ID_1 = "1";
	public static final String ID_2 = "2";
	public static final String ID_3 = "3";
	public static final String ID_5 = "5";
	public static final String ID_400 = "400";

	// channel kinds (a channel's type); others, as company, list in CompanyAdapter
	public static final String NEWS = "news";
	public static final String PRODUCT = "product";
	public static final String IMAGE = "image";
	// a channel of channels
	public static final String COLUMN = "column";
}
