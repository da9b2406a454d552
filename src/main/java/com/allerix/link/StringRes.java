/*
 * Maps readable names onto string resource ids from the app's generated R class: six dialog
 * messages, plus the notification's title and text.
 */
package com.allerix.link;

import com.elvitor.appinphone.kdle.R;

public final class StringRes {
    /**
     * Each constant holds only an R.string id; the text is looked up through a Context where it is
     * shown.
     */
    public static final int bluetoothOffMessage = R.string.link_dialog_first;
    public static final int linkLostMessage = R.string.link_dialog_second;
    public static final int mirrorUnavailableMessage = R.string.link_dialog_third;
    public static final int mirrorOffMessage = R.string.link_dialog_fourth;
    public static final int noAnswerMessage = R.string.link_dialog_fifth;
    public static final int noDeviceMessage = R.string.link_dialog_sixth;
    public static final int notificationTitle = R.string.link_notification_title;
    public static final int notificationText = R.string.link_notification_text;
}
