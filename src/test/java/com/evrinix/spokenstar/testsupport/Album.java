package com.evrinix.spokenstar.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.evrinix.spokenstar.R;
import com.ixvimex.commonsdk.image_select.ImageGridFragment;
import com.ixvimex.commonsdk.image_select.ImagePickerActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The device's photo album, and the user picking its first picture in the image picker. */
public final class Album {
    private Album() {
    }

    /** A picture in the album: its MediaStore row, and its file where MediaStore puts it. */
    public static File add(int pictureResource) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "kid.png");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        File picture;
        try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            picture = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
        picture.getParentFile().mkdirs();
        try (InputStream png = RuntimeEnvironment.getApplication().getResources().openRawResource(pictureResource)) {
            Files.copy(png, picture.toPath());
        }
        // a device creates the manifest's providers as the app starts, the host on their first use:
        // the picker's permission library takes its context from its provider
        ShadowContentResolver.getProvider(Uri.parse("content://com.evrinix.spokenstar.tedpermissionprovider"));
        return picture;
    }

    /** Picks the album's first picture in the picker that {@code from} opened, and hands it back. */
    public static void pickFirst(Screens screens, Activity from) throws Exception {
        Intent pick = screens.next(from);
        ImagePickerActivity picker = screens.start(ImagePickerActivity.class, pick);
        screens.follow(picker); // the permission library's screen: the storage permissions are allowed
        screens.until(() -> picker.getSupportFragmentManager().findFragmentByTag(ImageGridFragment.class.getName()) != null);
        GridView grid = picker.getSupportFragmentManager().findFragmentByTag(ImageGridFragment.class.getName()).requireView().findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.check_status).performClick();
        picker.findViewById(R.id.confirm).performClick();
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
