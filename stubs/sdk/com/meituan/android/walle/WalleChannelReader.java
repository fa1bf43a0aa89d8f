// Stand-in for walle's WalleChannelReader: this build carries no channel block in its package, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel written into the installed package, or null when there is none. */
    public static String getChannel(Context context) {
        return null;
    }
}
