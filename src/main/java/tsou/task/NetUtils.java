/*
 * Classifies the active network connection and reports whether any connection exists. Both static
 * methods query ConnectivityManager's active NetworkInfo afresh on each call and keep no state
 * between calls.
 */
package tsou.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetUtils {
    public enum NetType{
        NONE, WIFI, CMWAP, CMNET;

        private final static NetType[] allTypes = new NetType[]{
                NONE, WIFI,CMWAP, CMNET};
    }

    /**
     * 获取网络连接类型
     *
     * @param context
     * @return 从NetType枚举中定义值,如果获取不到则返回NONE
     */
    public static NetType getNetworkType(Context context) {
        // NONE stays the result when there is no active network, when a mobile network has null or
        // empty extra info, or when the type is neither mobile nor Wi-Fi.
        NetType netType = NetType.NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null && !extraInfo.equals("")) {
                // The match ignores case, so extra info "CMNET" or "cmnet" gives CMNET, and any
                // other non-empty value gives CMWAP.
                if (extraInfo.toLowerCase(Locale.CHINA).equals("cmnet")) {
                    netType = NetType.CMNET;
                } else {
                    netType = NetType.CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NetType.WIFI;
        }
        return netType;
    }


    /**
     * 判断是否联网
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network counts as not connected, while a network that is still connecting
        // counts as connected.
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;

    }
}
