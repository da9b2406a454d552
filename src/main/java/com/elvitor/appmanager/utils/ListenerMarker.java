/*
 * An empty interface: implementing it adds no methods, only a type to check.
 */
package com.elvitor.appmanager.utils;

public interface ListenerMarker{
}
