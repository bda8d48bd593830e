/*
 * Holds integers under one-letter names as static, non-final fields of a class that cannot be
 * instantiated. Each read therefore fetches the current field value at run time.
 */
package com.google.android.material;

public final class R$layout {

    private R$layout() {
    }

    /**
     * Values rise with field order, with a near-consecutive run from a to j.
     */
    public static int a = 2131492975;

    public static int b = 2131492976;

    public static int c = 2131492978;

    public static int d = 2131492979;

    public static int e = 2131492980;

    public static int f = 2131492981;

    public static int g = 2131492982;

    public static int h = 2131492983;

    public static int i = 2131492984;

    public static int j = 2131492985;

    /**
     * The values jump here between j and k, and a second run starts.
     */
    public static int k = 2131493117;

    public static int l = 2131493118;

    public static int m = 2131493119;

    public static int n = 2131493121;

    public static int o = 2131493122;

    public static int p = 2131493123;

    public static int q = 2131493134;

    public static int r = 2131493135;

    public static int s = 2131493136;

    public static int t = 2131493138;

    public static int u = 2131493140;

    public static int v = 2131493143;

    public static int w = 2131493144;

    public static int x = 2131493149;

    public static int y = 2131493150;

}
