/*
 * Stand-in for JessYan's ProgressManager (me.jessyan.progressmanager, not served by any registry):
 * the members the app calls, written from its callers.
 */
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

/** Progress of the transfers of one url. */
public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    /** The transfer with that id failed. */
    void onError(long id, Exception e);
}
