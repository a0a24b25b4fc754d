/*
 * Builds the Intents between the two screens. A channel goes to a new MainActivity under CHANNEL
 * and an entry to ContentActivity under BEAN. Both travel as Serializable extras, so the receivers
 * must read them with getSerializableExtra under the same keys.
 */
package tsou.lib.util;

import android.content.Context;
import android.content.Intent;

import garrivio.android.tsou.activity.ContentActivity;
import garrivio.android.tsou.activity.MainActivity;

import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;

/**
 * Opens the app's screens: a channel's list or an entry's content.
 */
public class Skip {
	/**
	 * These extra keys are shared with the receiving activities, so changing one means changing
	 * the reader too.
	 */
	public static final String CHANNEL = "channel";
	public static final String BEAN = "bean";

	private Context mContext;

	public Skip(Context context) {
		mContext = context;
	}

	/**
	 * Opens the list of the channel's entries.
	 */
	public void skipToChannelActivity(ChannelBean channel) {
		mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra(CHANNEL, channel));
	}

	/**
	 * Opens the content screen of the entry. type and typeId are the channel's kind and
	 * template; the content screen shows every kind alike.
	 */
	public void skipToContentActivity(String type, String typeId, ImageListBean bean) {
		mContext.startActivity(new Intent(mContext, ContentActivity.class).putExtra(BEAN, bean));
	}
}
