/*
 * Callback that hands back one string, whose parameter is named time.
 */
package com.drabebex.washing.interfaces;

public interface ReturnStringListener {
    public void returnstring(String time);
}
