/*
 * Drives SelDirActivity, a folder picker starting at external storage, through its intent extras,
 * list clicks and buttons. open() clicks a folder by its index in the adapter's mFolders, where
 * ".." stands for the parent folder. path() reads the folder currently shown. The result comes
 * back as a "path" extra with RESULT_OK, or as RESULT_CANCELED on cancel.
 */
package com.cyvelor.common.customdialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelDirActivityTest {
    String root = Environment.getExternalStorageDirectory().getAbsolutePath();

    SelDirActivity start(String defaultFolder, String defaultName) {
        // All three extras are always put on the intent, with null meaning there is no default.
        Intent intent = new Intent().putExtra(SelDirActivity.RESULT_CLASS_NAME, getClass().getName())
                .putExtra(SelDirActivity.DEFAULT_FOLDER, defaultFolder).putExtra(SelDirActivity.DEFAULT_NAME, defaultName);
        return Robolectric.buildActivity(SelDirActivity.class, intent).setup().get();
    }

    static void open(SelDirActivity activity, String folder) {
        ListView list = activity.findViewById(R.id.sel_dir_file_list);
        int position = activity.mAdapter.mFolders.indexOf(folder);
        list.performItemClick(null, position, position);
    }

    static String path(SelDirActivity activity) {
        return ((TextView) activity.findViewById(R.id.sel_dir_path)).getText().toString();
    }

    static String resultPath(SelDirActivity activity) {
        // OK finishes the activity with a result, and this is checked before the path is read.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("path");
    }

    @Test
    public void browsesFoldersAndReturnsTheChosenOne() {
        new File(root, "Music/Rock").mkdirs();
        SelDirActivity activity = start(null, null);
        assertEquals(root, path(activity));
        // At the storage root, the list has no ".." entry.
        assertFalse(activity.mAdapter.mFolders.contains(".."));
        open(activity, "Music");
        open(activity, "Rock");
        assertEquals(root + "/Music/Rock", path(activity));
        // ".." goes back one level, from Rock to Music.
        open(activity, "..");
        assertEquals(root + "/Music", path(activity));
        activity.findViewById(R.id.sel_dir_ok).performClick();
        assertEquals(root + "/Music", resultPath(activity));
    }

    @Test
    public void makesTheDefaultFolderAndReturnsFolderSlashName() {
        SelDirActivity activity = start(root + "/Songs", "a.mp3");
        // Starting with a default folder that doesn't exist creates it.
        assertTrue(new File(root, "Songs").isDirectory());
        activity.findViewById(R.id.sel_dir_ok).performClick();
        // The chosen folder and the default name are joined with a slash.
        assertEquals(root + "/Songs/a.mp3", resultPath(activity));
    }

    @Test
    public void goesUpToTheTopFromAFolderOutsideTheStorage() {
        // Starts in a sibling of the storage root, outside it, where ".." still leads further up.
        SelDirActivity activity = start(new File(root).getParent() + "/Other", null);
        // Loops while a parent entry exists, so it stops at the file system root.
        while (activity.mAdapter.mFolders.contains(".."))
            open(activity, "..");
        assertEquals("/", path(activity));
        // Entry 0 at the top is a folder, not "..".
        String first = activity.mAdapter.mFolders.get(0);
        open(activity, first);
        assertEquals(new File("/", first), new File(path(activity)));
    }

    @Test
    public void showsAFolderThatCannotBeListedAsEmpty() {
        new File(root, "Gone").mkdirs();
        SelDirActivity activity = start(null, null);
        // The folder is deleted after the listing was made, so opening it shows nothing but the
        // way back.
        new File(root, "Gone").delete();
        open(activity, "Gone");
        assertEquals(Arrays.asList(".."), activity.mAdapter.mFolders);
    }

    @Test
    public void refusesAnEmptyOrDottedName() {
        SelDirActivity activity = start(null, "a.mp3");
        TextView name = activity.findViewById(R.id.sel_dir_file_name);
        // An empty name and a name starting with a dot both get the same toast and keep the
        // activity open.
        for (String refused : new String[] { "", ".a.mp3" }) {
            name.setText(refused);
            activity.findViewById(R.id.sel_dir_ok).performClick();
            assertEquals("Please enter a file name.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void cancelReturnsCanceled() {
        SelDirActivity activity = start(null, null);
        activity.findViewById(R.id.sel_dir_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
