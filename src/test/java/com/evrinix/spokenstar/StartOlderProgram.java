package com.evrinix.spokenstar;

import android.app.Application;
import android.content.Intent;

import com.evrinix.spokenstar.modules.login.LoadingHerizontalActivity;

import org.robolectric.annotation.Config;

/**
 * The start command for the older program (README: `./start.sh older`): its own Application and
 * its launcher, LoadingHerizontalActivity, then each screen it opens, as {@link StartProgram} does.
 */
@Config(application = SpokenStarApplication.class)
public class StartOlderProgram extends StartProgram {

    @Override
    protected Intent launcher(Application app) {
        return new Intent(Intent.ACTION_MAIN).setClass(app, LoadingHerizontalActivity.class);
    }
}
