/*
 * Stand-in for the update_app library's UpdateCallback (com.vector.update_app, not served): told
 * when the version check found nothing newer.
 */
package com.vector.update_app;

public class UpdateCallback {

    /** No newer version: nothing is shown. */
    protected void noNewApp() {
    }
}
