/*
 * Exposes a single style resource id from the generated R class, the link dialog theme.
 */
package com.allerix.link;

import com.elvitor.appinphone.kdle.R;

public final class Styles {
    public static final int dialogTheme = R.style.link_dialog_theme;
}
