/*
 * Callback a clean reports to, each call tagged with the section it belongs to.
 */
package app.junk.api;

/**
 * Progress of a clean: one call per finished item and one per reported deleted path.
 */
public interface CleanCallback {

    void onJunkCleanItemEnd(int section);

    void onJunkDeletePath(int section, String path);
}
