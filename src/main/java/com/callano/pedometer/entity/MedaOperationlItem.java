package com.callano.pedometer.entity;

/** Whether the user has already received a medal. */
public class MedaOperationlItem {
    public boolean isReceived;
}
