package com.drabebex.washing.refreshview;

/**
 * Class for continues refreshing in both directions
 *
 */
public enum SwipyRefreshLayoutDirection {

    /**
     * Refresh from top only enable
     */
    TOP(0),

    /**
     * Refresh from bottom only enable
     */
    BOTTOM(1),

    /**
     * Refresh from both directions
     */
    BOTH(2);

    /**
     * Integer code used to map stored settings back to a direction.
     */
    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    /**
     * Unknown codes fall back to BOTH rather than failing, so both directions are enabled.
     */
    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        SwipyRefreshLayoutDirection[] states = SwipyRefreshLayoutDirection.values();
        for (SwipyRefreshLayoutDirection state : states) {
            if (state.mValue == value) {
                return state;
            }
        }
        return BOTH;
    }
}
