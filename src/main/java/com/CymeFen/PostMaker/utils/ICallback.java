/*
 * Single-method callback through which a fetched response string is delivered.
 */
package com.CymeFen.PostMaker.utils;

public interface ICallback {
    void run(String response);
}
