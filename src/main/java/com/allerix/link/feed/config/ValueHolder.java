/*
 * Mutable box for one int, so a value can be handed back through an argument.
 */
package com.allerix.link.feed.config;

public final class ValueHolder {
  public int value;

  public ValueHolder() {}

}
