/*
 * Stand-in for Fast Android Networking (served by no registry): builds GET requests that OkHttp
 * carries out.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
