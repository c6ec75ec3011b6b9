/*
 * Stand-in for Fast Android Networking's listener of a text answer (served by no registry).
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError error);
}
