/*
 * Layout resource ids: three fixed integer constants plus the dialog, image dialog and home
 * layouts taken from the generated R class.
 */
package com.allerix.link;

import com.elvitor.appinphone.kdle.R;

public final class LayoutIds {
    public static final int layout_e2 = 0x7f030011;
    public static final int title = 0x7f030018;
    public static final int content = 0x7f03001b;
    public static final int dialogId = R.layout.link_dialog;
    public static final int imageDialogId = R.layout.link_image_dialog;
    public static final int homeId = R.layout.link_home;
}
