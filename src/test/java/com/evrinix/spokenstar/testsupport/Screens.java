package com.evrinix.spokenstar.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.spokenstar.R;
import com.ixvimex.module_login.activity.LoginWxCodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs screens as the program does: the stub server behind the app, the permissions the user
 * allows, the main looper turning while requests come back from the server, and the next screen
 * the program starts. close() ends what a test started.
 */
public final class Screens {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private boolean closed;

    public Screens() {
        ProgramHost.server();
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The next activity that the program starts from {@code from}, waiting up to 5 s for it. */
    public Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            settle();
        }
        return null;
    }

    /** Starts the next activity that the program starts from {@code from}. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = next(from);
        if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getName());
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets delayed work and answers from the server run. */
    public void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) settle();
    }

    /**
     * Taps a view as a finger does: once the screen has come to rest (its frames drawn, which
     * carries a page change under way to its end), scrolled into sight, then touched in the middle
     * of what shows of it, through its window. Fails when nothing of it shows.
     */
    public void tap(View view) throws InterruptedException {
        rest(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = rest(view);
        if (!view.isShown() || shown.isEmpty()) {
            throw new AssertionError("nothing shows to tap: " + view.getResources().getResourceEntryName(view.getId()));
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        settle();
    }

    /** What shows of the view once its window's frames no longer move it. */
    private Rect rest(View view) throws InterruptedException {
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Rect before = null;
        for (int i = 0; i < 30; i++) {
            settle();
            view.getRootView().draw(frame);
            Rect shown = new Rect();
            if (!view.getGlobalVisibleRect(shown)) shown.setEmpty();
            if (shown.equals(before)) return shown;
            before = shown;
        }
        return before;
    }

    /** Logs in as user 13800000001 with an SMS code, as a user does; returns the screen login opens. */
    public <T extends Activity> T logIn() throws Exception {
        String phone = "13800000001";
        LoginWxCodeActivity login = start(LoginWxCodeActivity.class, new Intent());
        login.<EditText>findViewById(R.id.et_account).setText(phone);
        login.<TextView>findViewById(R.id.tv_sms).performClick();
        until(() -> ProgramHost.server().map("smsCodes").has(phone));
        login.<EditText>findViewById(R.id.et_password).setText(ProgramHost.server().map("smsCodes").get(phone).getAsString());
        login.<CheckBox>findViewById(R.id.login_iv_select_agg).setChecked(true);
        login.<TextView>findViewById(R.id.tv_login).performClick();
        return follow(login);
    }

    /** Leaves every screen started (once: a test may leave them before its end). */
    public void close() throws InterruptedException {
        if (closed) return;
        closed = true;
        // the screens' requests answer while they still stand
        for (int i = 0; i < 5; i++) settle();
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the program
            }
        }
        // ARouter keeps the first Application of the JVM; only debug mode lets it be reset (the
        // older program starts no ARouter)
        ARouter.openDebug();
        if (!(RuntimeEnvironment.getApplication() instanceof com.evrinix.spokenstar.SpokenStarApplication)) ARouter.getInstance().destroy();
    }
}
