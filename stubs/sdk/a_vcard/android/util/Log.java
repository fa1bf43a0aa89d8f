// Stand-in for a_vcard's Log (a plain-Java copy of Android's): writes to the platform log.
package a_vcard.android.util;

public final class Log {

    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
