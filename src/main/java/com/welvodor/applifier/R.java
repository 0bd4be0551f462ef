package com.welvodor.applifier;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int lib_name=0x7f040001;
    }
}
