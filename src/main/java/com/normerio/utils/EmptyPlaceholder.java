/*
 * Declares a final class with no members.
 */
package com.normerio.utils;

public final class EmptyPlaceholder {
}
