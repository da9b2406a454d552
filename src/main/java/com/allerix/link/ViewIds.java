/*
 * Gathers view ids for the link screen under readable names: dialog message, buttons and image,
 * progress text, indication view, logo, badge and three status texts.
 */
package com.allerix.link;

import com.elvitor.appinphone.kdle.R;

public final class ViewIds {
    /**
     * Unlike the other entries, viewId is given as a literal value rather than taken from R.
     */
    public static final int viewId = 0x7f080006;
    public static final int dialogMessage = R.id.link_dialog_message;
    public static final int dialogConfirmButton = R.id.link_dialog_confirm;
    public static final int dialogCancelButton = R.id.link_dialog_cancel;
    public static final int dialogImage = R.id.link_dialog_image;
    public static final int progressText = R.id.link_progress_text;
    public static final int indicationView = R.id.link_indication_view;
    public static final int logoImage = R.id.link_logo_image;
    public static final int badgeImage = R.id.link_badge_image;
    public static final int bluetoothOnText = R.id.link_status_text1;
    public static final int deviceConnectedText = R.id.link_status_text2;
    public static final int screenSharedText = R.id.link_status_text3;
}
