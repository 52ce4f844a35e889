/*
 * Relays clean progress to the owning fragment: a finished item removes the head of its selected
 * list and posts message 2 after 200 ms, and each deleted path is displayed.
 */
package app.junk.clean;

import app.junk.api.CleanCallback;

public class JunkCleanProgressListener implements CleanCallback {

    final public EasyCleanFragment owner;
    public JunkCleanProgressListener(EasyCleanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onJunkCleanItemEnd(int section) {
        owner.selectedJunkEntries.remove(0);
        owner.handler.sendEmptyMessageDelayed(2, 200);
    }

    @Override
    public void onJunkDeletePath(int section, String path) {
        owner.pathText.setText(path);
    }


}
