/*
 * Holds seven static integers in rising field order, and its private constructor blocks any
 * instance.
 */
package com.google.android.material;

public final class R$drawable {

    private R$drawable() {
    }

    public static int a = 2131230872;

    public static int b = 2131230928;

    public static int c = 2131230930;

    public static int d = 2131230942;

    public static int e = 2131230943;

    public static int f = 2131230945;

    public static int g = 2131230951;

}
