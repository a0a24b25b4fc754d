package tsou.base;

import android.view.View;

/**
 * 所有view都初始化完成，该回调告诉使用者现在可以填充数据了
 *
 */
public interface ParserCallBack {
	/**
	 * 该回调告诉使用者,当前view没有被初始化成功
	 * @param idName 该view的id name
	 * @param itemView 没有被初始化的那个view
	 * @param position 如果是adapter则知道在那一行没有被初始化成功
	 */
	void failedParserView(String idName, View itemView, int position);
	/**
	 * 
	 * @param viewHolder 所有view都被存放在这里
	 * @param position 如果是adapter则知道他在那一行
	 */
	void viewsBack(InjectHolder viewHolder, int position);
}
