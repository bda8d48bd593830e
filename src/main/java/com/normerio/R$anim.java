/*
 * Holds three mutable public static int values that are read through the class, since nothing
 * outside it can create an instance.
 */
package com.normerio;

public final class R$anim {
    public static int animResLowerA = 2130771994;

    /**
     * Animation resources
     */
    public static int animResLowerB = 2130771995;

    public static int animResLowerC = 2130772008;

    private R$anim() {
    }

}
