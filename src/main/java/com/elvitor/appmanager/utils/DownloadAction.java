/*
 * Two plain constants naming a download status change for home or update.
 */
package com.elvitor.appmanager.utils;

public enum DownloadAction {
    CHANGE_HOME_DOWNLOAD_STATUS ,
    CHANGE_UPDATE_DOWNLOAD_STATUS ,
}
