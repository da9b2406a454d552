package com.allerix.link;

public final class LayoutIds {
    public static final int layout_e2 = 0x7f030011;
    public static final int title = 0x7f030018;
    public static final int content = 0x7f03001b;
}
