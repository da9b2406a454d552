/*
 * An empty interface that declares no methods or constants.
 */
package com.elvitor.appinphone.widget;

public interface Marker {
}
