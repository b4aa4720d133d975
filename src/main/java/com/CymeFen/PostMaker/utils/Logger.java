/*
 * print accepts a message and returns at once; its body is empty.
 */
package com.CymeFen.PostMaker.utils;

public class Logger {
    public static void print(String message) {
    }
}
