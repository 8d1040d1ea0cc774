// The picker's background task type: android.os.AsyncTask under the picker's own name.
package com.ixvimex.commonsdk.image_select;

import android.os.AsyncTask;

/**
 * Everything, THREAD_POOL_EXECUTOR and executeOnExecutor included, is AsyncTask's.
 */
@SuppressWarnings("deprecation")
public abstract class AppAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
