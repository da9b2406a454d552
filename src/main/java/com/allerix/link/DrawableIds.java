/*
 * Drawable resource ids: one fixed constant and one taken from the generated R class.
 */
package com.allerix.link;

import com.elvitor.appinphone.kdle.R;

public final class DrawableIds {
    public static final int music_album = 0x7f020007;
    public static final int notificationIconId = R.drawable.link_notification;
}
