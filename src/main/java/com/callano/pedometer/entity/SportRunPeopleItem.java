package com.callano.pedometer.entity;

/** A user walking the current route. */
public class SportRunPeopleItem {
}
