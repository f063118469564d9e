/*
 * Carries the coin count that DatabaseManager reads and writes.
 */
package com.quabedor.utils;

public class DatabaseInformation {

    private int coins;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
