/*
 * Holds one amount as an int; the no-argument constructor leaves money at 0.
 */
package com.callano.pedometer.entity;

/** A preset tip amount. */
public class RewardConfignfo {
    public int money;

    public RewardConfignfo() {
    }

    public RewardConfignfo(int money) {
        this.money = money;
    }
}
