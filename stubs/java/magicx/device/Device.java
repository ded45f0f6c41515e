// Stand-in for the magicx device-id SDK: a random device id per process.
package magicx.device;

import java.util.UUID;

public class Device {
    private static final String UDI = UUID.randomUUID().toString();

    public static String getUDI() {
        return UDI;
    }
}
