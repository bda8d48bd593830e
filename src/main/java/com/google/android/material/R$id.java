/*
 * Holds a table of integers under one-letter names as public static fields of a class that cannot
 * be instantiated. The fields are not final, so any code can reassign them. They are also not
 * constants, so they cannot be used as switch case labels or annotation values.
 */
package com.google.android.material;

public final class R$id {

    private R$id() {
    }

    /**
     * The uppercase fields are declared first but hold the larger values: A through Q continue
     * upward from z, so all values here are distinct.
     */
    public static int A = 2131296890;

    public static int B = 2131296891;

    public static int C = 2131296895;

    public static int D = 2131296897;

    public static int E = 2131296901;

    public static int F = 2131297109;

    public static int G = 2131297148;

    public static int H = 2131297174;

    public static int I = 2131297175;

    public static int J = 2131297282;

    public static int K = 2131297284;

    public static int L = 2131297285;

    public static int M = 2131297286;

    public static int N = 2131297287;

    public static int O = 2131297288;

    public static int P = 2131297289;

    public static int Q = 2131297400;

    /**
     * Values rise steadily from a to z, so each lowercase field is distinct from its neighbours.
     */
    public static int a = 2131296424;

    public static int b = 2131296456;

    public static int c = 2131296485;

    public static int d = 2131296533;

    public static int e = 2131296534;

    public static int f = 2131296671;

    public static int g = 2131296831;

    public static int h = 2131296832;

    public static int i = 2131296833;

    public static int j = 2131296836;

    public static int k = 2131296838;

    public static int l = 2131296839;

    public static int m = 2131296841;

    public static int n = 2131296849;

    public static int o = 2131296870;

    public static int p = 2131296872;

    public static int q = 2131296873;

    public static int r = 2131296874;

    public static int s = 2131296875;

    public static int t = 2131296880;

    public static int u = 2131296881;

    public static int v = 2131296882;

    public static int w = 2131296883;

    public static int x = 2131296884;

    public static int y = 2131296885;

    public static int z = 2131296888;

}
