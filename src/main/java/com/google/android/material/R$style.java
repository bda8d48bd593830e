/*
 * Holds integers under one-letter names as public static, non-final fields of a class with a
 * private constructor. They are not constants, so they cannot serve as switch case labels.
 */
package com.google.android.material;

public final class R$style {

    private R$style() {
    }

    /**
     * A is declared first yet holds the largest value, above z.
     */
    public static int A = 2131821647;

    public static int a = 2131820977;

    public static int b = 2131821031;

    public static int c = 2131821041;

    public static int d = 2131821075;

    public static int e = 2131821315;

    public static int f = 2131821380;

    public static int g = 2131821382;

    public static int h = 2131821383;

    public static int i = 2131821384;

    public static int j = 2131821385;

    public static int k = 2131821386;

    public static int l = 2131821388;

    public static int m = 2131821389;

    public static int n = 2131821390;

    public static int o = 2131821539;

    public static int p = 2131821540;

    public static int q = 2131821548;

    public static int r = 2131821560;

    public static int s = 2131821566;

    /**
     * t holds a smaller value than s above it, so field order here does not match value order.
     */
    public static int t = 2131821562;

    public static int u = 2131821572;

    public static int v = 2131821573;

    public static int w = 2131821576;

    public static int x = 2131821580;

    public static int y = 2131821581;

    public static int z = 2131821639;

}
