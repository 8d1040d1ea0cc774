/*
 * Runs the whole program headless in Robolectric with native graphics. The stub server is made
 * ready first, the manifest's requested permissions are granted, and the intent from launcher() is
 * started. Each activity that the current screen or the application starts next is built and set
 * up in turn, for at most ten hops. The last screen is then reported: its class, the texts of its
 * shown views, and a 1080 by 1920 PNG of its window. Subclasses change only the first intent, as
 * StartOlderProgram does.
 */
package com.evrinix.spokenstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinix.spokenstar.testsupport.ProgramHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): the program in its host, Robolectric, against the stub server. The
 * Application comes from the manifest; the launcher activity is started, and each activity that
 * the program itself starts next is followed. The last screen's activity and visible texts are
 * printed and a PNG of it is saved under app/target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Called only so that the stub server exists before the app's first request; the returned
        // value is not used.
        ProgramHost.server();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // the user allows what the app asks for
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granting the requested list up front means screens that check these permissions find
        // them granted.
        shadowOf(app).grantPermissions(permissions);
        Intent next = launcher(app);
        Activity screen = null;
        // At most ten screens are followed, so two screens that keep opening each other cannot
        // loop forever.
        for (int hops = 0; next != null && hops < 10; hops++) {
            System.out.println("Starting " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
            next = null;
            // let the screen's delays, server calls and navigations run
            for (int wait = 0; wait < 50 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
                // Starts made with the application context are recorded on the application, not on
                // the activity, so both places are checked.
                if (next == null) next = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The window is measured and laid out at exactly 1080 by 1920 before drawing, because a
        // view that was never laid out has zero size and draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** The manifest's launcher activity. */
    protected Intent launcher(Application app) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first matching launcher activity. The manifest must declare at least one, or
        // get(0) throws.
        return launch.setClassName(app, launchers.get(0).activityInfo.name);
    }

    private static void printTexts(View view) {
        // Hidden views are skipped together with their whole subtrees, because isShown also checks
        // every parent.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
