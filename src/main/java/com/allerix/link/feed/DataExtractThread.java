/*
 * Runs a background loop that walks the owner's feed configs and starts an HTTP keyword request
 * for each config whose TTL has run out, recording each send through owner.markRequested. When a
 * pass sends nothing, the thread idles in one-second steps for up to five minutes, then calls
 * owner.flushIdle and starts a new pass. wakeUp ends that idle wait early, and requestStop or an
 * interrupt ends the thread.
 */
package com.allerix.link.feed;

import android.os.Looper;

import com.allerix.link.http.KeywordRequestTask;
import com.allerix.link.feed.config.FeedConfig;
import com.allerix.link.prefs.DebugLog;

/**
 * 콘텐츠 추출을 위한 백그라운드 쓰레드 클래스입니다.
 */
public final class DataExtractThread extends Thread {
    
    final DataSource owner;
    
    public DataExtractThread(DataSource owner) {
        super();
        this.owner = owner;
    }

    /**
     * Run state read by getRunState: 0 before the first pass, 1 while scanning configs, 2 after a
     * pass that sent requests, 100 while idling.
     */
    private int state = 0;
    private volatile boolean stopRequested = false;
    private volatile boolean wakeRequested = false;
    
    /**
     * Milliseconds spent idle so far; wakeUp sets it to the five-minute maximum so the idle wait
     * ends on its next check.
     */
    private volatile long idleMillis = 0;
    
    private int requestType = -1;
    private String requestQuery = null;
    
    /**
     * A null or empty query sends nothing and returns false. After a send it waits 500 ms to space
     * out requests. An interrupt during that wait is logged and kept for the run loop, and it still
     * returns true.
     */
    private boolean requestContent(int type, String query) {
        boolean requested = false;
        
        if (query != null && query.length() > 0) {
            requestType = type;
            requestQuery = query;
            
            DebugLog.log("FeedManager", "# HTTP Request... type = " + requestType);
            new KeywordRequestTask(owner.context, type, query).execute();
            requested = true;
            
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        
        return requested;
    }

    private int extractContents() {
        int count = 0;
        
        long currMillis = System.currentTimeMillis();

        DebugLog.log("FeedManager", "# ");
        DebugLog.log("FeedManager", "# getTextContents() start....");
        
        if (owner.configs != null) {
            for (int i = owner.configs.size() - 1; i >= 0; i--) {
                FeedConfig config = owner.configs.get(i);
                DebugLog.log("FeedManager", "# Time interval="
                        + (currMillis - config.lastUpdated) / 1000
                        + ", TTL=" + config.ttlSeconds);
                DebugLog.log("FeedManager", "# ");
                
                // A config is due when more time has passed than its TTL; e.g. ttlSeconds 60 and
                // lastUpdated 90 s ago gives 90000 > 60000, so it is requested.
                if (currMillis - config.lastUpdated 
                        > config.ttlSeconds * 1000) {
                    // Requesting HTTP content.
                    if (requestContent(config.type, config.title)) {
                        
                        owner.markRequested(config.type, currMillis, 
                                config.widgetState);

                        // Together with the pause inside requestContent this puts about one second
                        // between sends; if requestContent kept an interrupt, this sleep throws at
                        // once and the pass stops.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            break;
                        }
                        
                        // Caps one pass at 10 sends; due configs left over wait for the next pass,
                        // which starts about a second later.
                        if (++count >= 10) {
                            // Requesting contents is limited at most 10 per time.
                            break;
                        }
                    }
                }
            }
        }

        return count;
    }
    
    public int getRunState() {
        return state;
    }
    
    public void wakeUp() {
        wakeRequested = true;
        idleMillis = 5 * 60 * 1000;
    }
    
    public void requestStop() {
        stopRequested = true;
    }
    
    @Override
    public void run() {
        Looper.prepare();
        
        // Thread.interrupted clears the flag, so Looper.loop below is reached only when an
        // interrupt is seen here; interrupts caught in the sleeps return instead.
        while (!Thread.interrupted()) {
            this.state = 1;
            DebugLog.log("FeedManager", "# DataExtractThread() - loop start....");

            int requested = extractContents();
            DebugLog.log("FeedManager", "# Requested " + requested + " contents");
            if (requested <= 0) {
                this.state = 100;
                final long maxIdle = 5 * 60 * 1000;
                
                // Polls once a second; stopRequested is checked only here, so a stop takes effect
                // after a pass that sent nothing.
                while (idleMillis < maxIdle && !wakeRequested) {
                    
                    if (stopRequested) {
                        return;
                    }
                    
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    
                    idleMillis += 1000;
                }
                
                // True after a full five-minute idle and also after wakeUp has set idleMillis to
                // the maximum, so flushIdle runs in both cases.
                if (idleMillis >= maxIdle) {
                    owner.flushIdle();
                }
                
                // Both are cleared only after the idle wait, so a wakeUp that arrives during a
                // pass ends the next idle wait at once.
                idleMillis = 0;
                wakeRequested = false;
                continue;
                
            } else {
                this.state = 2;
            }
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        
        Looper.loop();
    }
}
