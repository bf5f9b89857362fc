package com.callano.pedometer.entity.coin;

/** Answer of claiming a task prize. */
public class UserCoinTaskStatus {
}
