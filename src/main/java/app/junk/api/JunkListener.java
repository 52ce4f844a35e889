package app.junk.api;

/**
 * Callbacks for scan progress; each one carries the scan type it reports on.
 */
public interface JunkListener {

    void onScanStart(int junkScanType);

    void onScanSectionEnd(int scanType, int i);

    void onScanEnd(int scanType);

    void onScanInterrupted(int scanType);

    void onSucScanOnePath(int scanType, String path);

    void onJunkDataUpdate(int scanType, int count);
}
