package com.allerix.link;

public final class DrawableIds {
    public static final int music_album = 0x7f020007;
}
