// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Storage location of the engine's files: the app's internal files directory.
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
