/*
 * Empty PlayerEventListener implementation, so a subclass overrides only the callbacks it needs.
 */
package com.ixvimex.module_picture_book.util.player;

public class SimplePlayerEventListener implements PlayerEventListener{

    @Override
    public void onComplete() {

    }

    @Override
    public void onPlayerError(Exception exception) {

    }

    @Override
    public void onResourceReady() {

    }

    @Override
    public void onPlayerStateChanged(int status) {

    }
}
