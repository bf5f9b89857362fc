package com.callano.pedometer.entity.coin;

/** The user's coin balance. */
public class UserCoinInfo {
    public int goldCoins;
}
