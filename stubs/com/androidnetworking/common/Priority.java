/*
 * Stand-in for Fast Android Networking's request priority (served by no registry). OkHttp, which
 * carries out the requests, has no priorities: it is accepted and not used.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
