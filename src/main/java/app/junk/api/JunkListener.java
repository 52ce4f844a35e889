/*
 * Receives scan progress callbacks, each tagged with the scan version it belongs to, plus section
 * or path details where relevant.
 */
package app.junk.api;

public interface JunkListener {

    void onScanStart(int scanVersion);

    void onScanSectionEnd(int scanVersion, int section);

    void onScanEnd(int scanVersion);

    void onScanInterrupted(int scanVersion);

    void onSucScanOnePath(int scanVersion, String path);

    void onJunkDataUpdate(int scanVersion, int section);
}
