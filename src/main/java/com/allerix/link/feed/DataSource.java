package com.allerix.link.feed;

import android.content.Context;

import com.allerix.link.database.DatabaseHelper;
import com.allerix.link.feed.config.FeedConfig;
import com.allerix.link.feed.config.FeedItem;
import com.allerix.link.http.KeywordRequestTask;
import com.allerix.link.prefs.DebugLog;

import java.util.ArrayList;

/**
 * Loads the feed configs from the database, runs the extract thread that requests the stale ones
 * and keeps the parsed results, in the database and in memory.
 */
public final class DataSource {

    Context context;
    ArrayList<FeedConfig> configs;
    DatabaseHelper resultStore;
    final ArrayList<FeedItem> results = new ArrayList<FeedItem>();
    DataChangeListener changeListener;

    private DataExtractThread extractThread;

    public DataSource(Context context, DataChangeListener listener) {
        this.context = context;
        this.changeListener = listener;
        resultStore = new DatabaseHelper(context).open();
        configs = resultStore.queryConfigs();

        KeywordRequestTask.setResultCallback(new KeywordResultListener(this));
        extractThread = new DataExtractThread(this);
        extractThread.start();
    }

    /**
     * A request for the type went out at millis; its configs are not stale again before their TTL.
     */
    synchronized void markRequested(int type, long millis, int widgetState) {
        for (FeedConfig config : configs) {
            if (config.type == type) {
                config.lastUpdated = millis;
            }
        }
        if (resultStore != null) {
            resultStore.setLastUpdated(type, millis);
        }
        DebugLog.log("FeedManager", "# Requested type " + type + ", widget state " + widgetState);
    }

    /**
     * Called under the results lock before a new batch of the type is added: the older items of
     * that type are dropped.
     */
    void removeResults(int type) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).type == type) {
                results.remove(i);
            }
        }
    }

    void notifyResults(int type, int count) {
        DebugLog.log("FeedManager", "# " + count + " new items of type " + type);
    }

    /**
     * After a full idle period the in-memory copy is dropped; the items stay in the database.
     */
    void flushIdle() {
        synchronized (results) {
            results.clear();
        }
    }

    @Override
    public synchronized void finalize() {
        if (extractThread != null) {
            extractThread.requestStop();
            extractThread.interrupt();
            extractThread = null;
        }
        if (resultStore != null) {
            resultStore.close();
            resultStore = null;
        }
    }
}
