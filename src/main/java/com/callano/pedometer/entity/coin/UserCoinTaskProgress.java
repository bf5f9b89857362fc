package com.callano.pedometer.entity.coin;

/** Answer of a task progress update: status 1 when reached, with the coins given. */
public class UserCoinTaskProgress {
    public Integer status;
    public int coin;
}
