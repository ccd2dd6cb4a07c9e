/*
 * Keeps the current user id in one mutable static field, visible process-wide.
 */
package sdk.ads.core.user;

public class UserData {
    /** 当前用户id，由接入方设置 */
    public static String userId = "";
}
