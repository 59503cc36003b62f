package androidx.cardview;

/**
 * Resource identifiers used by CardView.
 */
public final class R {
    private R() {}

    /**
     * Attribute resource identifiers.
     */
    public static final class attr {
        /**
         * Resource symbol <code>cardBackgroundColor</code>.
         */
        public static final int cardBackgroundColor = 2130968680;

        /**
         * Resource symbol <code>cardCornerRadius</code>.
         */
        public static final int cardCornerRadius = 2130968681;

        /**
         * Resource symbol <code>cardElevation</code>.
         */
        public static final int cardElevation = 2130968682;

        /**
         * Resource symbol <code>cardMaxElevation</code>.
         */
        public static final int cardMaxElevation = 2130968683;

        /**
         * Resource symbol <code>cardPreventCornerOverlap</code>.
         */
        public static final int cardPreventCornerOverlap = 2130968684;

        /**
         * Resource symbol <code>cardUseCompatPadding</code>.
         */
        public static final int cardUseCompatPadding = 2130968685;

        /**
         * Resource symbol <code>cardViewStyle</code>.
         */
        public static final int cardViewStyle = 2130968686;

        /**
         * Resource symbol <code>contentPadding</code>.
         */
        public static final int contentPadding = 2130968755;

        /**
         * Resource symbol <code>contentPaddingBottom</code>.
         */
        public static final int contentPaddingBottom = 2130968756;

        /**
         * Resource symbol <code>contentPaddingLeft</code>.
         */
        public static final int contentPaddingLeft = 2130968757;

        /**
         * Resource symbol <code>contentPaddingRight</code>.
         */
        public static final int contentPaddingRight = 2130968758;

        /**
         * Resource symbol <code>contentPaddingTop</code>.
         */
        public static final int contentPaddingTop = 2130968759;

        private attr() {
        }
    }

    /**
     * Color used by CardView.
     */
    public static final class color {
        /**
         * Background color of the card for the dark theme.
         */
        public static final int cardview_dark_background = 2131099689;

        /**
         * Background color of the card for the light theme.
         */
        public static final int cardview_light_background = 2131099690;

        public static final int cardview_shadow_end_color = 2131099691;
        public static final int cardview_shadow_start_color = 2131099692;

        private color() {
        }
    }

    /**
     * Dimension used by CardView.
     */
    public static final class dimen {
        /**
         * Default Card corner radius.
         */
        public static final int cardview_default_radius = 2131165267;

        /**
         * Default Card elevation.
         */
        public static final int cardview_default_elevation = 2131165266;

        public static final int cardview_compat_inset_shadow = 2131165265;

        private dimen() {
        }
    }

    /**
     * Style used by CardView.
     */
    public static final class style {
        /**
         *  The base card view style.
         */
        public static final int Base_CardView = 2131886096;

        /**
         *  CardView style.
         */
        public static final int CardView = 2131886280;

        /**
         *  Dark theme CardView style.
         */
        public static final int CardView_Dark = 2131886281;

        /**
         *  Light theme CardView style.
         */
        public static final int CardView_Light = 2131886282;

        private style() {
        }
    }

    /**
     * Attributes definitions used by CardView.
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final class styleable {
        /**
         * Attributes of CardView, indexed by the offsets below.
         */
        public static final int[] CardView = {
            16843071, 16843072, 2130968680, 2130968681, 2130968682,
            2130968683, 2130968684, 2130968685, 2130968755, 2130968756,
            2130968757, 2130968758, 2130968759
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name android:minWidth
         */
        public static final int CardView_android_minWidth = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name android:minHeight
         */
        public static final int CardView_android_minHeight = 1;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardBackgroundColor
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardCornerRadius
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardElevation
         */
        public static final int CardView_cardElevation = 4;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardMaxElevation
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardPreventCornerOverlap
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardUseCompatPadding
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPadding
         */
        public static final int CardView_contentPadding = 8;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingBottom
         */
        public static final int CardView_contentPaddingBottom = 9;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingLeft
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingRight
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingTop
         */
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
