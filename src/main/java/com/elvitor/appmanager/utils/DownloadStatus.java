/*
 * Seven download states, declared from STATUS_NORMAL to STATUS_UPDATE; ordinal() follows that
 * order.
 */
package com.elvitor.appmanager.utils;

public enum DownloadStatus {
    STATUS_NORMAL ,
    STATUS_PENDING ,
    STATUS_DOWNLOADING ,
    STATUS_PAUSE ,
    STATUS_DOWNLOADED ,
    STATUS_INSTALLED ,
    STATUS_UPDATE ;
}
