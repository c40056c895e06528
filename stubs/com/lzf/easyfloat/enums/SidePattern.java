/*
 * Stand-in for EasyFloat's SidePattern (floating-window library, not served): which edge a
 * dragged floating window sticks to. The stand-in's windows are not dragged, so it is only handed
 * on to OnFloatAnimator. See README, "Stand-ins".
 */
package com.lzf.easyfloat.enums;

/**
 * EasyFloat's SidePattern also has DEFAULT, LEFT, RIGHT, TOP, BOTTOM and the other RESULT_ values;
 * only RESULT_SIDE exists here.
 */
public enum SidePattern {
    /** Sticks to the nearest edge when the drag ends. */
    RESULT_SIDE
}
