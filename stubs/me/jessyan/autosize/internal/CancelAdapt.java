package me.jessyan.autosize.internal;

/**
 * Stand-in for AutoSize's marker interface: an activity that implements it opts out of screen adaptation.
 */
public interface CancelAdapt {
}
