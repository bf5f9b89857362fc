package com.callano.pedometer.entity;

/** The user's money account. */
public class UserMoney {
}
