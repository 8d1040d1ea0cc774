/*
 * Callback through which SongVideoEncrptionUtils delivers each result, tagged with the caller's
 * actionId.
 */
package com.evrinix.module_song.entry;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface SongVideoEncrptiontListener extends AbsView {
    void onResultUrl(int actionId, SongVideoEncrptionInfo url);
}
