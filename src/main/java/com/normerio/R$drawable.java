/*
 * Groups fifty-three public static int fields with distinct values, read through the class since
 * its private constructor blocks outside instantiation. None is final, so any code may reassign a
 * value at run time, and these fields cannot be switch case labels. By value, the lower-letter run
 * comes first, then the upper-letter run, then drawableResLowerA0 on top.
 */
package com.normerio;

public final class R$drawable {
    /**
     * drawableResUpperA at 2131231018 sits one above drawableResLowerZ's 2131231017, so the upper
     * run picks up exactly where the lower run ends.
     */
    public static int drawableResUpperA = 2131231018;

    public static int drawableResUpperB = 2131231020;

    public static int drawableResUpperC = 2131231021;

    public static int drawableResUpperD = 2131231024;

    public static int drawableResUpperE = 2131231026;

    public static int drawableResUpperF = 2131231030;

    public static int drawableResUpperG = 2131231031;

    public static int drawableResUpperH = 2131231032;

    public static int drawableResUpperI = 2131231033;

    public static int drawableResUpperJ = 2131231034;

    public static int drawableResUpperK = 2131231035;

    public static int drawableResUpperL = 2131231036;

    public static int drawableResUpperM = 2131231043;

    public static int drawableResUpperN = 2131231044;

    public static int drawableResUpperO = 2131231045;

    public static int drawableResUpperP = 2131231047;

    public static int drawableResUpperQ = 2131231049;

    public static int drawableResUpperR = 2131231053;

    public static int drawableResUpperS = 2131231063;

    public static int drawableResUpperT = 2131231064;

    public static int drawableResUpperU = 2131231067;

    public static int drawableResUpperV = 2131231068;

    public static int drawableResUpperW = 2131231069;

    public static int drawableResUpperX = 2131231071;

    public static int drawableResUpperY = 2131231075;

    public static int drawableResUpperZ = 2131231077;

    /**
     * The lower-letter run spans the widest range here, from 2131230816 up to drawableResLowerZ at
     * 2131231017, a spread of 201.
     */
    public static int drawableResLowerA = 2131230816;

    /**
     * This field's value is larger than every other field in the class: it is one past
     * drawableResUpperZ's 2131231077.
     */
    public static int drawableResLowerA0 = 2131231078;

    public static int drawableResLowerB = 2131230819;

    public static int drawableResLowerC = 2131230835;

    public static int drawableResLowerD = 2131230837;

    public static int drawableResLowerE = 2131230863;

    public static int drawableResLowerF = 2131230864;

    public static int drawableResLowerG = 2131230868;

    public static int drawableResLowerH = 2131230886;

    public static int drawableResLowerI = 2131230913;

    public static int drawableResLowerJ = 2131230939;

    public static int drawableResLowerK = 2131230971;

    public static int drawableResLowerL = 2131230973;

    public static int drawableResLowerM = 2131230981;

    public static int drawableResLowerN = 2131230986;

    public static int drawableResLowerO = 2131230987;

    public static int drawableResLowerP = 2131230989;

    /**
     * Between drawableResLowerP at 2131230989 and this 2131231002 the lower run skips 12 values
     * before it turns dense.
     */
    public static int drawableResLowerQ = 2131231002;

    public static int drawableResLowerR = 2131231004;

    public static int drawableResLowerS = 2131231006;

    public static int drawableResLowerT = 2131231007;

    public static int drawableResLowerU = 2131231008;

    public static int drawableResLowerV = 2131231009;

    public static int drawableResLowerW = 2131231010;

    public static int drawableResLowerX = 2131231013;

    public static int drawableResLowerY = 2131231014;

    public static int drawableResLowerZ = 2131231017;

    /**
     * With the constructor private, the fields are only ever used statically.
     */
    private R$drawable() {
    }
}
