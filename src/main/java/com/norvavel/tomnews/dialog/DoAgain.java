/*
 * Callback that NetRequestDialog runs when the user taps retry.
 */
package com.norvavel.tomnews.dialog;

public interface DoAgain {
    void tryit();
}
