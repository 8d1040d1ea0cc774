// Stand-in for ExoPlayer 2.11's ExoPlayerFactory, which ExoPlayer 2.14 (the version served here)
// no longer has; written from this project's one caller.
// Builds the player as 2.14 does.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
