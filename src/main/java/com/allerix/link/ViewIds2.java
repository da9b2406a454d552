package com.allerix.link;

public final class ViewIds2 {
    public static final int viewId = 0x7f080006;
}
