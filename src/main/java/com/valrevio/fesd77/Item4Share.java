/*
 * Holds share-target codes and share item fields, and builds tracking URLs. GenerateShareUrl
 * appends fixed campaign parameters to orgUrl, using the target's label as utm_term, the document
 * id as utm_content and MainActivity.DeviceID as deviceid.
 */
package com.valrevio.fesd77;

import com.solrodex.huapan.MainActivity;

public class Item4Share {
    final public static int QQZone = 1;
    final public static int WeChatMoment = 2;
    final public static int WeChatFriend = 3;
    final public static int SinaWeibo = 4;
    final public static int QQ = 5;
    final public static int EMail = 6;
    final public static int Save2Device = 5;
    final public static int AddFavorite = 10;
    final public static int RemoveFavorite = 11;

    public int id;
    public String url;
    public String title;
    public String description;
    public String thumb;

    /**
     * Any code outside the switch, such as EMail or AddFavorite, maps to "unknown".
     */
    private static String GetShareTargetString(int nShareTarget) {
        String szShareTarget;
        switch (nShareTarget) {
            case QQZone: {
                szShareTarget = "QQZone";
                break;
            }
            case WeChatMoment: {
                szShareTarget = "Wechat_timeline";
                break;
            }
            case WeChatFriend: {
                szShareTarget = "Wechat_Chat";
                break;
            }
            case QQ: {
                szShareTarget = "QQ";
                break;
            }
            case SinaWeibo: {
                szShareTarget = "Weibo";
                break;
            }
            default: {
                szShareTarget = "unknown";
                break;
            }
        }
        return szShareTarget;
    }

    public static String GenerateShareUrl(String orgUrl, int nDocID, int nShareTarget) {
        // A "?" is always appended and values go in unencoded. For example, orgUrl "P", id 7 and
        // WeChatMoment give
        // "P?utm_source=app_refer&utm_term=Wechat_timeline&...&utm_content=7&deviceid=" followed
        // by the device id, and String.format prints a null one as "null".
        String format = "%s?utm_source=app_refer&utm_term=%s&utm_medium=h5_title&utm_campaign=self_promo&utm_content=%d&deviceid=%s";
        String ret = String.format(format,
                orgUrl,
                GetShareTargetString(nShareTarget),
                nDocID,
                MainActivity.DeviceID);
        return ret;
    }
}
