// Stand-in for a_vcard's TextUtils (a plain-Java copy of Android's): string helpers.
package a_vcard.android.text;

public class TextUtils {

    /** True for null or a zero-length sequence. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
