/*
 * Static fields that any code reads and writes: device id, account state (UID, tourist, VIP and
 * its time), review and splash flags, page mode, and the media of the VIP page.
 */
package configs;

import magicx.device.Device;

/** App-wide state and settings. */
public class Constants {
    public static String PACKAGE_NAME = "com.ys.peaswalk";
    public static String VERSION = "1.0";
    public static String CHANNEL = "official";
    /**
     * Device.getUDI is called once, when the class is first used.
     */
    public static String UDI = Device.getUDI();
    public static int UID;
    /**
     * Starts as a guest until other code sets it to false.
     */
    public static boolean IS_TOURIST = true;
    public static boolean isVip;
    public static String vipTime = "";
    public static boolean canShow;
    public static boolean DYNC_REVIEW_STATE = false;
    public static boolean IS_PASS_SPLASH;
    public static boolean currentIsNormalPage = true;
    /** VIP page media, set from the base URL at start. */
    public static String videoUrl = "";
    public static String coverImgUrl = "";
    public static String videoName = "vip";

    public static boolean isVip() {
        return isVip;
    }

    public static void setVip(boolean vip) {
        isVip = vip;
    }
}
