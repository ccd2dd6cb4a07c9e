/*
 * Keeps the app key in one mutable static field shared by the whole process.
 */
package sdk.ads.core;

public class AppConfig {
    /** 应用的appKey，由接入方在初始化时设置 */
    public static String appKey = "";
}
