/*
 * Holds six non-final static integers, so unlike constants they cannot serve as switch case
 * labels.
 */
package com.google.android.material;

public final class R$color {

    private R$color() {
    }

    public static int a = 2131099809;

    public static int b = 2131100284;

    public static int c = 2131100309;

    public static int d = 2131100332;

    public static int e = 2131100333;

    public static int f = 2131100336;

}
