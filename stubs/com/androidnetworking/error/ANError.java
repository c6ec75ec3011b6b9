/*
 * Stand-in for Fast Android Networking's request error (served by no registry): the failure of a
 * request, or an answer whose status is not 2xx.
 */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
