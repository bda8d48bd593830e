/*
 * Declares no fields, only a private constructor, so nothing outside the class can create an
 * instance.
 */
package com.normerio;

public final class R$attr {
    private R$attr() {
    }
}
