package com.melderia.melderia_lib_v1;

public final class R {
    public static final class string {
        public static final int app_name = 2131165336;
    }
}
