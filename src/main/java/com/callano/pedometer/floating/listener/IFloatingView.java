/*
 * Contract for a floating view: add it, set its visibility, update its content with a T, and
 * remove it.
 */
package com.callano.pedometer.floating.listener;

public interface IFloatingView<T> {
    void visibility();
    void add();
    void updateContent(T t);
    void remove();
}
