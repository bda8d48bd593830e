/*
 * Holds four public static int fields with distinct values; none is final, so any code can
 * reassign them, and the class cannot be instantiated from outside.
 */
package com.normerio;

public final class R$array {
    public static int arrayResLowerA = 2130903043;

    /**
     * Array resources.
     */
    public static int arrayResLowerB = 2130903044;

    public static int arrayResLowerC = 2130903047;

    public static int arrayResLowerD = 2130903048;

    private R$array() {
    }

}
