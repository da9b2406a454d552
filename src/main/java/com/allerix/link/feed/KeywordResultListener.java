/*
 * Handles the response body of a keyword request: it finds the feed config for the response type,
 * parses the body into feed items, persists them through the owner's result store, then replaces
 * the owner's in-memory results for that type and signals the change listener. A failure before
 * the store call logs and returns, leaving both stored and in-memory results as they were.
 */
package com.allerix.link.feed;

import com.allerix.link.http.ResultCallback;
import com.allerix.link.feed.config.FeedConfig;
import com.allerix.link.feed.config.FeedItem;
import com.allerix.link.prefs.DebugLog;

import java.util.ArrayList;

/**
 * 콘텐츠 핸들링 콜백 (Callback) 클래스
 */
final class KeywordResultListener implements ResultCallback {

    final DataSource owner;
    
    KeywordResultListener(DataSource owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onResult(int type, String body, int state) {
        
        // A nonzero state counts as failure even when a body is present.
        if (body == null || body.length() <= 0 || state != 0) {
            DebugLog.log("FeedManager", "###### Result string is null. "
                    + "Cannot show keyword result...");
            return;
        }

        FeedConfig extractedConfig = null;
        
        // There is no break, so if several configs share a type the last one in the list is used.
        for (FeedConfig config : owner.configs) {
            if (config.type == type) {
                extractedConfig = config;
            }
        }
        
        if (extractedConfig == null) {
            DebugLog.log("FeedManager", "###### Cannot find Content Provider object...");
            return;
        }
        
        ArrayList<FeedItem> list = 
                KeywordParser.parse(extractedConfig, body);
        
        if (list == null || list.size() <= 0) {
            DebugLog.log("FeedManager", "###### Cannot parse result...");
            return;
        }
        
        try {
            
            if (owner.resultStore != null) {
                owner.resultStore.begin(type);
                owner.resultStore.store(list);

                // Removing, notifying and appending happen under one lock on results.
                // notifyResults runs before the items are added.
                synchronized (owner.results) {
                    owner.removeResults(type);
                    
                    owner.notifyResults(type, list.size());
                    
                    owner.results.addAll(list);
                }

                // Called after the lock is released, so listeners do not run while results is
                // held.
                owner.changeListener.onDataChanged();
            } else {
                DebugLog.log("FeedManager", "###### DBHelper is null...");
                return;
            }
            
        } catch (Exception e) {
            // Any exception from storing, updating or notifying is printed and swallowed.
            e.printStackTrace();
            return;
        }
    }
}
