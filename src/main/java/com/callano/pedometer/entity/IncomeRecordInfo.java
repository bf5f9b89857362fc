package com.callano.pedometer.entity;

/** One row of the income record list. */
public class IncomeRecordInfo {
}
