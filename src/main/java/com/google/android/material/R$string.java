/*
 * Holds integers under one-letter names as public static fields of a class that cannot be
 * instantiated. The fields are not final, so they are not constants.
 */
package com.google.android.material;

public final class R$string {

    private R$string() {
    }

    /**
     * Values rise with field order from a to t, so no two fields share a value.
     */
    public static int a = 2131755897;

    public static int b = 2131755940;

    public static int c = 2131755941;

    public static int d = 2131755942;

    public static int e = 2131755959;

    public static int f = 2131756055;

    public static int g = 2131756056;

    public static int h = 2131756142;

    public static int i = 2131756251;

    public static int j = 2131756252;

    public static int k = 2131756253;

    public static int l = 2131756254;

    public static int m = 2131756257;

    public static int n = 2131756263;

    public static int o = 2131756268;

    public static int p = 2131756282;

    public static int q = 2131756283;

    public static int r = 2131756284;

    public static int s = 2131756285;

    public static int t = 2131756350;

}
