/*
 * A package-private pair of Android log priority and tag, read by LogRequestInterceptor.
 */
package com.elvitor.appmanager.network;

final class LogConfig {
    int level;
    String tag;
}
