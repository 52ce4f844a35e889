/*
 * Declares a callback with a single no-argument method for reacting to a check click.
 */
package junk.listener;

public interface ClickCheckListener {
    void onClickCheck();
}
