package com.normerio;

/**
 * Resource tables of the legacy program's views: the attribute arrays they read
 * (res/values/wetext_attrs.xml) and the country flags looked up by ISO code.
 */
public final class Styleables {

    private Styleables() {
    }

    /** The attribute arrays, by the view that reads them (indices as in wetext_attrs.xml). */
    public static final class StyleableGroup {
        /** border colour, border width, name, image. */
        public static final int[] CircleImageView = R.styleable.WtCircleImageView;
        /** normal background, selected background. */
        public static final int[] TabButton = R.styleable.WtTabButton;
        /** big text, small text. */
        public static final int[] numberButton = R.styleable.WtNumberButton;

        private StyleableGroup() {
        }
    }

    /**
     * Flag drawables, one int field per lower-case ISO code, read by reflection. This build
     * carries no flag images, so there are no fields and a lookup leaves the flag as it is.
     */
    public static final class FlagResources {
        public FlagResources() {
        }
    }
}
