/*
 * Robolectric tests for FileUtil's write, delete and Uri-copy helpers, run in the application's
 * files directory. The first test puts writeFile through create, replace, blank and append cases
 * on one path, then deletes the whole folder tree. The second writes a source file and checks that
 * uri2File copies it under the same name.
 */
package com.lorleria.shop.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void writeCreatesTheFoldersAndReplacesTheFileAndDeleteTakesWholeFolders() throws Exception {
        FileUtil files = FileUtil.INSTANCE;
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        File file = new File(root, "day/a.txt");
        // A blank path is rejected with false before any file is touched.
        assertFalse(files.writeFile(" ", "text", false));
        // Neither "logs" nor "day" exists yet, so this call has to create the parent folders
        // itself.
        assertTrue(files.writeFile(file.getPath(), "first", false));
        assertTrue(files.writeFile(file.getPath(), "second", false));
        assertEquals("second", read(file));
        // Blank content counts as written and leaves the file as it was.
        assertTrue(files.writeFile(file.getPath(), " ", false));
        assertEquals("second", read(file));
        // The third argument true appends, so "second" followed by "+third" gives "second+third".
        assertTrue(files.writeFile(file.getPath(), "+third", true));
        assertEquals("second+third", read(file));

        assertTrue(files.deleteFile(root));
        assertFalse(root.exists());
        // Deleting a folder that is already gone still returns true, and so does an empty path on
        // the next line.
        assertTrue(files.deleteFile(root));
        assertTrue(files.deleteFile(""));
    }

    @Test
    public void aUriWithAShortNameIsCopiedUnderThatName() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "q7.txt");
        Files.write(source.toPath(), "data".getBytes("UTF-8"));
        File copy = FileUtil.INSTANCE.uri2File(RuntimeEnvironment.getApplication(), Uri.fromFile(source));
        assertEquals("q7.txt", copy.getName());
        assertEquals("data", read(copy));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
