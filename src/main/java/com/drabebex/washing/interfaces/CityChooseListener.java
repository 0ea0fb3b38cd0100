/*
 * Callback with no arguments, raised through chooseLocInfo for a city choice.
 */
package com.drabebex.washing.interfaces;

public interface CityChooseListener {
    public void chooseLocInfo();
}
