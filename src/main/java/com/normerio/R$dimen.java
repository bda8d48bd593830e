/*
 * Groups forty-eight public static int fields with distinct values, reached only through the class
 * because its constructor is private. Since none is final, any code can overwrite a value and
 * every later read sees the new number. The values also cannot be used as switch case labels.
 */
package com.normerio;

public final class R$dimen {
    /**
     * The upper-letter run starts one above colorless neighbour dimenResLowerZ: 2131165218 plus 1
     * gives this 2131165219.
     */
    public static int dimenResUpperA = 2131165219;

    public static int dimenResUpperB = 2131165220;

    public static int dimenResUpperC = 2131165221;

    public static int dimenResUpperD = 2131165223;

    public static int dimenResUpperE = 2131165228;

    public static int dimenResUpperF = 2131165229;

    public static int dimenResUpperG = 2131165230;

    public static int dimenResUpperH = 2131165231;

    public static int dimenResUpperI = 2131165238;

    public static int dimenResUpperJ = 2131165239;

    public static int dimenResUpperK = 2131165242;

    public static int dimenResUpperL = 2131165244;

    public static int dimenResUpperM = 2131165245;

    public static int dimenResUpperN = 2131165250;

    public static int dimenResUpperO = 2131165251;

    public static int dimenResUpperP = 2131165252;

    public static int dimenResUpperQ = 2131165253;

    public static int dimenResUpperR = 2131165254;

    public static int dimenResUpperS = 2131165256;

    public static int dimenResUpperT = 2131165257;

    public static int dimenResUpperU = 2131165258;

    /**
     * The last field breaks the tight spacing: dimenResUpperU is 2131165258, while this one is
     * 2131165349, 91 higher.
     */
    public static int dimenResUpperV = 2131165349;

    /**
     * The lower-letter fields hold the smallest values, from 2131165184 rising to dimenResLowerZ
     * at 2131165218, even though they are declared after the upper ones.
     */
    public static int dimenResLowerA = 2131165184;

    public static int dimenResLowerB = 2131165185;

    public static int dimenResLowerC = 2131165186;

    public static int dimenResLowerD = 2131165187;

    public static int dimenResLowerE = 2131165188;

    public static int dimenResLowerF = 2131165189;

    public static int dimenResLowerG = 2131165190;

    public static int dimenResLowerH = 2131165191;

    public static int dimenResLowerI = 2131165192;

    public static int dimenResLowerJ = 2131165193;

    public static int dimenResLowerK = 2131165194;

    public static int dimenResLowerL = 2131165195;

    public static int dimenResLowerM = 2131165196;

    /**
     * The step from dimenResLowerM at 2131165196 to this 2131165198 is the first skipped value in
     * the lower run.
     */
    public static int dimenResLowerN = 2131165198;

    public static int dimenResLowerO = 2131165201;

    public static int dimenResLowerP = 2131165203;

    public static int dimenResLowerQ = 2131165204;

    public static int dimenResLowerR = 2131165207;

    public static int dimenResLowerS = 2131165208;

    public static int dimenResLowerT = 2131165210;

    public static int dimenResLowerU = 2131165211;

    public static int dimenResLowerV = 2131165212;

    public static int dimenResLowerW = 2131165213;

    public static int dimenResLowerX = 2131165214;

    public static int dimenResLowerY = 2131165216;

    public static int dimenResLowerZ = 2131165218;

    /**
     * The private constructor leaves static access as the only use of this class.
     */
    private R$dimen() {
    }
}
