// Stand-in for the magicx device SDK's context holder (set by the Application).
package magicx.device;

import android.content.Context;

public class DeviceRepository {
    public static Context context;
}
