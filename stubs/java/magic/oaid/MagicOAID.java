// Stand-in for the MagicOAID device advertising-id SDK: no OAID provider here, so the all-zero OAID.
package magic.oaid;

import android.content.Context;

public class MagicOAID {
    public static String get(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }
}
