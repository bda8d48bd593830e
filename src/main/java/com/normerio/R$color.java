/*
 * Groups sixty-seven public static int fields with distinct values, read through the class because
 * the private constructor blocks outside instantiation. None is final, so any code can reassign a
 * value at run time and later reads see the change. For the same reason the compiler does not fold
 * these values into calling code, and they cannot serve as switch case labels.
 */
package com.normerio;

public final class R$color {
    /**
     * The upper-letter run continues directly from the lower one: colorResUpperA at 2131099737 is
     * one above colorResLowerZ's 2131099736, and the values climb steadily to colorResUpperZ.
     */
    public static int colorResUpperA = 2131099737;

    public static int colorResUpperB = 2131099738;

    public static int colorResUpperC = 2131099778;

    public static int colorResUpperD = 2131099780;

    public static int colorResUpperE = 2131099823;

    public static int colorResUpperF = 2131099833;

    public static int colorResUpperG = 2131099835;

    public static int colorResUpperH = 2131099836;

    public static int colorResUpperI = 2131099838;

    public static int colorResUpperJ = 2131099841;

    public static int colorResUpperK = 2131099844;

    public static int colorResUpperL = 2131099846;

    public static int colorResUpperM = 2131099849;

    public static int colorResUpperN = 2131099850;

    public static int colorResUpperO = 2131099852;

    public static int colorResUpperP = 2131099854;

    public static int colorResUpperQ = 2131099855;

    public static int colorResUpperR = 2131099857;

    public static int colorResUpperS = 2131099859;

    public static int colorResUpperT = 2131099860;

    public static int colorResUpperU = 2131099861;

    /**
     * A gap opens here: colorResUpperU is 2131099861 and colorResUpperV is 2131100341, which is
     * 480 higher.
     */
    public static int colorResUpperV = 2131100341;

    public static int colorResUpperW = 2131100366;

    public static int colorResUpperX = 2131100368;

    public static int colorResUpperY = 2131100371;

    public static int colorResUpperZ = 2131100372;

    /**
     * Declaration order is not value order: colorResLowerA through colorResLowerZ hold the lowest
     * values, rising from 2131099650 to 2131099736.
     */
    public static int colorResLowerA = 2131099650;

    /**
     * The zero-suffixed fields form a third ascending run above colorResUpperZ, starting three
     * past its 2131100372 and ending with colorResLowerO0 at 2131100417.
     */
    public static int colorResLowerA0 = 2131100375;

    public static int colorResLowerB = 2131099651;

    public static int colorResLowerB0 = 2131100376;

    public static int colorResLowerC = 2131099654;

    public static int colorResLowerC0 = 2131100377;

    public static int colorResLowerD = 2131099656;

    public static int colorResLowerD0 = 2131100378;

    public static int colorResLowerE = 2131099657;

    public static int colorResLowerE0 = 2131100394;

    public static int colorResLowerF = 2131099658;

    public static int colorResLowerF0 = 2131100395;

    public static int colorResLowerG = 2131099659;

    public static int colorResLowerG0 = 2131100398;

    public static int colorResLowerH = 2131099660;

    public static int colorResLowerH0 = 2131100401;

    public static int colorResLowerI = 2131099662;

    public static int colorResLowerI0 = 2131100403;

    public static int colorResLowerJ = 2131099663;

    public static int colorResLowerJ0 = 2131100405;

    public static int colorResLowerK = 2131099666;

    public static int colorResLowerK0 = 2131100406;

    public static int colorResLowerL = 2131099667;

    public static int colorResLowerL0 = 2131100411;

    public static int colorResLowerM = 2131099668;

    public static int colorResLowerM0 = 2131100413;

    public static int colorResLowerN = 2131099669;

    public static int colorResLowerN0 = 2131100414;

    public static int colorResLowerO = 2131099672;

    public static int colorResLowerO0 = 2131100417;

    public static int colorResLowerP = 2131099674;

    public static int colorResLowerQ = 2131099683;

    public static int colorResLowerR = 2131099724;

    public static int colorResLowerS = 2131099725;

    public static int colorResLowerT = 2131099726;

    public static int colorResLowerU = 2131099727;

    public static int colorResLowerV = 2131099728;

    public static int colorResLowerW = 2131099731;

    public static int colorResLowerX = 2131099732;

    public static int colorResLowerY = 2131099734;

    public static int colorResLowerZ = 2131099736;

    /**
     * Keeping the constructor private means every field is reached statically and no instance
     * state exists.
     */
    private R$color() {
    }
}
