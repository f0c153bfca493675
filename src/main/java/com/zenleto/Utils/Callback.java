/*
 * Callback for a single String result from an asynchronous operation.
 */
package com.zenleto.Utils;

public interface Callback {
    void onResult(String result);
}
