/*
 * Stand-in for Fast Android Networking (com.androidnetworking): request priority.
 */
package com.androidnetworking.common;

/**
 * Request priority. The stand-in runs requests one at a time in the order they are made, so the
 * priority does not reorder them.
 */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
