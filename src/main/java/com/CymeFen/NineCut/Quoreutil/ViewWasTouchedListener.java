package com.CymeFen.NineCut.Quoreutil;

/**
 * Receives the position of the touched grid cell, counted row by row from 0.
 */
public interface ViewWasTouchedListener
{
    void onViewTouched(int position);
}
