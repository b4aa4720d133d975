package com.CymeFen.NineCut.Quoreutil;

/**
 * Receives the touch action as a plain int; what each value means is up to the caller.
 */
public interface ViewWasTouchedListener
{
    void onViewTouched(int action);
}
