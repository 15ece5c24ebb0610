/*
 * Wraps Android's three View.MeasureSpec mode constants in an enum so that a packed measure spec
 * can be turned into a named mode.
 */
package com.bridetra.meibo.view.rangebar;

import android.view.View;

public enum MeasureSpecMode {

    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {

        mModeValue = modeValue;
    }

    public int getModeValue() {

        return mModeValue;
    }

    /**
     * Extracts the mode bits with View.MeasureSpec.getMode and scans the constants for a match;
     * null comes back only if those bits match none of the three.
     */
    public static MeasureSpecMode getMode(int measureSpec) {

        int specMode = View.MeasureSpec.getMode(measureSpec);

        for (MeasureSpecMode mode : MeasureSpecMode.values()) {
            if (mode.getModeValue() == specMode) {
                return mode;
            }
        }

        return null;
    }
}
