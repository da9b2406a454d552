/*
 * Empty type for the callback object that FeedManager keeps.
 */
package com.allerix.link.feed;

public interface FeedCallback {
}
