/*
 * Final class with no fields or methods, so nothing can be read from it.
 */
package com.allerix.link;

public final class ReservedIds {
}
