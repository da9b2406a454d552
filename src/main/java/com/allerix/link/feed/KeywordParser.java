/*
 * Turns an RSS body into FeedItems with a pull parser. A start tag named item opens a new item,
 * and text under title, link, description, guid or pubDate fills its fields. The closing item tag
 * adds it to the list. Each item gets the config's type and title.
 */
package com.allerix.link.feed;

import android.util.Xml;

import com.allerix.link.feed.config.FeedConfig;
import com.allerix.link.feed.config.FeedItem;
import com.allerix.link.prefs.DebugLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the items of an RSS 2.0 answer into FeedItems, at most config.cachingCount of them.
 */
public final class KeywordParser {

    public static ArrayList<FeedItem> parse(FeedConfig config, String body) {
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(body));
            FeedItem item = null;
            String tag = null;
            // The loop stops at the end of the document or when the size check breaks out. With
            // cachingCount 0 one item is still kept, because the check only runs after an add.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        item = new FeedItem();
                        item.type = config.type;
                        item.keyword = config.title;
                    }
                } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                    String text = parser.getText().trim();
                    if ("title".equals(tag)) {
                        item.name = text;
                    } else if ("link".equals(tag)) {
                        item.link = text;
                    } else if ("description".equals(tag)) {
                        item.content = text;
                    } else if ("guid".equals(tag)) {
                        item.idString = text;
                    } else if ("pubDate".equals(tag)) {
                        item.date = text;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("item".equals(parser.getName()) && item != null) {
                        // Without a guid, the id falls back to the link and then to the name. A
                        // missing name becomes the string "null" through String.valueOf.
                        if (item.idString == null) {
                            item.idString = item.link != null ? item.link : String.valueOf(item.name);
                        }
                        items.add(item);
                        item = null;
                        if (items.size() >= config.cachingCount) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns null rather than the items read so far; a null body, for
            // example, makes StringReader throw and lands here.
            DebugLog.log("FeedManager", "# Parsing error: " + e.getMessage());
            return null;
        }
        return items;
    }
}
