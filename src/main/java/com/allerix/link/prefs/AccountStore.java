/*
 * Process-wide singleton that reads a saved account address from private shared preferences. The
 * Context from the first getInstance call is kept, and later arguments are ignored.
 */
package com.allerix.link.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountStore {
  private static AccountStore instance = null;
  private Context context;
  
  private AccountStore(Context context) {
    if (this.context == null) {
      this.context = context;
    }
  }

  /**
   * Synchronized on the class, so concurrent first calls create only one instance.
   */
  public synchronized static AccountStore getInstance(Context context) {
    if (instance == null) {
      instance = new AccountStore(context);
    }

    return instance;
  }
  
  public final synchronized String getGmailAddress(){
    final SharedPreferences prefs =
        context.getSharedPreferences("RetroWatchPref", Context.MODE_PRIVATE);
    
    // Returns null when no address was saved.
    return prefs.getString("GmailAddress", null);
  }

  @Override
  public final synchronized void finalize() {
    this.context = null;
    AccountStore.instance = null;
  }
}
