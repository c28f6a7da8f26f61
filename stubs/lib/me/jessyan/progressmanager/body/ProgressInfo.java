/*
 * Stand-in for JessYan's ProgressManager (me.jessyan.progressmanager, not served by any registry):
 * the members the app calls, written from its callers.
 */
package me.jessyan.progressmanager.body;

/** Where one transfer stands; its id is the time it started, so a later transfer has a larger id. */
public class ProgressInfo {
    private final long id;
    private final long currentBytes;
    private final long contentLength;

    public ProgressInfo(long id, long currentBytes, long contentLength) {
        this.id = id;
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
    }

    public long getId() {
        return id;
    }

    /** Bytes done in hundredths of the whole, 0 while the whole is unknown. */
    public int getPercent() {
        return contentLength <= 0 ? 0 : (int) (currentBytes * 100 / contentLength);
    }
}
