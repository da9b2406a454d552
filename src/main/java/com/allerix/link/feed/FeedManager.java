/*
 * Holds one process-wide instance that opens the feed database, loads its saved feed rows into
 * memory, creates the DataSource that drives fetching, and reads the stored Gmail account name.
 * Only the first getInstance call builds the object, so the context and callback passed by later
 * calls are ignored until finalize clears the instance. The listener handed to DataSource comes
 * from a field initializer, which runs before the constructor body, so it already exists when
 * DataSource is created.
 */
package com.allerix.link.feed;

import android.content.Context;
import android.database.Cursor;

import com.allerix.link.database.DatabaseHelper;
import com.allerix.link.feed.config.FeedRow;
import com.allerix.link.feed.config.ValueHolder;
import com.allerix.link.prefs.AccountStore;

import java.util.ArrayList;

/**
 * 피드 데이터베이스와 데이터 소스를 관리하는 싱글톤 클래스.
 */
public final class FeedManager {
    
    private static FeedManager instance = null;
    
    private Context context;
    FeedCallback callback;
    
    private DatabaseHelper database = null; 
    
    private ArrayList<Object> pendingItems;
    private ArrayList<ValueHolder> entries;
    private ArrayList<ValueHolder> fetchedItems;
    private ArrayList<ValueHolder> expiredItems;
    private ArrayList<FeedRow> rows;
    
    private int loadCount = 0;
    private int totalCount = 0;
    private int startIndex = 0;
    private int endIndex = 0;
    
    private int requestCount = 0;
    private int lastRequestId = -1;
    
    private String accountName = null;
    final String accountType = "com.google";
    final String[] syncServices = new String[]{"service_mail"};
    
    private DataChangeListener listener = new FeedManagerListener(this);
    
    private DataSource dataSource;
    
    private FeedManager(Context ctx, FeedCallback callback) {
        super();
        
        this.context = ctx;
        this.callback = callback;
        entries = new ArrayList<ValueHolder>();
        pendingItems = new ArrayList<Object>();
        fetchedItems = new ArrayList<ValueHolder>();
        expiredItems = new ArrayList<ValueHolder>();
        rows = new ArrayList<FeedRow>();
        
        if (database == null) {
            database = new DatabaseHelper(ctx).open();
        }
        if (dataSource == null) {
            dataSource = new DataSource(ctx, listener);
        }
        
        // Rows are read from the database opened just above, so this call must come after the
        // open.
        loadRows();
        
        // Prepare account information.
        accountName = AccountStore.getInstance(ctx).getGmailAddress();
    }
    
    /**
     * Synchronized so two first callers cannot each build an instance.
     */
    public static synchronized FeedManager getInstance(Context ctx, 
            FeedCallback callback) {
        
        if (instance == null) {
            instance = new FeedManager(ctx, callback);
        }
        
        return instance;
    }
    
    private void loadRows() {
        
        Cursor cursor = database.queryRows();
        
        if (cursor != null && cursor.getCount() > 0) {
            
            cursor.moveToFirst();
            // Columns are read by position 0 to 6, so the query's column order must be id, type,
            // position, state, ttl, title, query.
            while (!cursor.isAfterLast()) {
                
                FeedRow row = new FeedRow();
                row.id = cursor.getInt(0);
                row.type = cursor.getInt(1);
                row.position = cursor.getInt(2);
                row.state = cursor.getInt(3);
                row.ttl = cursor.getInt(4);
                row.title = cursor.getString(5);
                row.query = cursor.getString(6);
                rows.add(row);
                
                cursor.moveToNext();
            }
        }
        
        if (cursor != null) {
            cursor.close();
        }
    }
    
    /**
     * Clears all pending items and drops each entry whose value is 1; walking from the end keeps
     * the indices of unvisited entries valid after a removal.
     */
    public synchronized void removeCompleted() {
        pendingItems.clear();
        for (int i = entries.size() -  1; i >= 0; i--) {
            ValueHolder value = entries.get(i);
            if (value.value == 1) {
                entries.remove(i);
            }
        }
    }
    
    @Override
    public synchronized void finalize() {
        if (database != null) {
            database.close();
            database = null;
        }
        
        // Clearing the static instance lets the next getInstance build a fresh manager with a new
        // database connection and data source.
        instance = null;
        
        if (dataSource != null) {
            dataSource.finalize();
        }
    }
}
