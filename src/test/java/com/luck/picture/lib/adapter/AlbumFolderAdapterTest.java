/*
 * Builds a real Activity, writes a 20×20 PNG into its cache as the Camera folder's first image,
 * and binds two folders to the adapter under the audio mime type. It lays the rows out in a
 * RecyclerView and checks their names, counts, check marks and placeholder. It then taps a row to
 * check the listener and the moved checked flag. Last, it switches the mime type and waits for the
 * first image to appear rounded.
 */
package com.luck.picture.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorleria.shop.Waits;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumFolderAdapterTest {

    @Test
    public void rowsShowTheFoldersAndATapChecksOnlyThatFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<LocalMedia> cameraImages = Arrays.asList(new LocalMedia("/sdcard/DCIM/1.jpg"), new LocalMedia("/sdcard/DCIM/2.jpg"));
        // A real, decodable PNG is needed because the last step loads this file as the Camera
        // row's image; the Music folder's path is never decoded.
        File first = new File(activity.getCacheDir(), "1.png");
        try (FileOutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // checkedNum 1 against Music's 0 is what the test expects to show tv_sign on the Camera
        // row and hide it on the Music row.
        LocalMediaFolder camera = new LocalMediaFolder("Camera", first.getPath(), 1, cameraImages);
        LocalMediaFolder music = new LocalMediaFolder("Music", "/sdcard/Music/a.mp3", 0, Arrays.asList(new LocalMedia("/sdcard/Music/a.mp3")));
        camera.setChecked(true);

        PictureAlbumDirectoryAdapter adapter = new PictureAlbumDirectoryAdapter(activity);
        // Under the audio type the test expects every row to show the audio placeholder drawable
        // instead of the folder's first file.
        adapter.setMimeType(PictureMimeType.ofAudio());
        adapter.bindFolderData(Arrays.asList(camera, music));
        // One-element arrays let the lambda store results, since locals it captures must be
        // effectively final.
        String[] picked = new String[1];
        List<?>[] pickedImages = new List<?>[1];
        adapter.setOnItemClickListener((folderName, images) -> {
            picked[0] = folderName;
            pickedImages[0] = images;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without an exact measure and layout the RecyclerView creates no child rows, and
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View cameraRow = list.getChildAt(0);
        View musicRow = list.getChildAt(1);
        assertEquals("Camera", ((TextView) cameraRow.findViewById(R.id.tv_folder_name)).getText().toString());
        // The counts come from the size of each folder's list: 2 for Camera and 1 for Music.
        assertEquals("(2)", ((TextView) cameraRow.findViewById(R.id.image_num)).getText().toString());
        assertEquals("(1)", ((TextView) musicRow.findViewById(R.id.image_num)).getText().toString());
        assertEquals(View.VISIBLE, cameraRow.findViewById(R.id.tv_sign).getVisibility());
        assertEquals(View.INVISIBLE, musicRow.findViewById(R.id.tv_sign).getVisibility());
        assertEquals(R.drawable.audio_placeholder,
                shadowOf(((ImageView) musicRow.findViewById(R.id.first_image)).getDrawable()).getCreatedFromResId());
        assertTrue(cameraRow.isSelected());

        musicRow.performClick();
        // Drains the main looper so anything the click posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Music", picked[0]);
        // assertSame requires the listener to receive the folder's own list instance, not an equal
        // copy.
        assertSame(music.getImages(), pickedImages[0]);
        assertTrue(music.isChecked());
        assertFalse(camera.isChecked());

        // any other mime type shows the folder's first image, with rounded corners
        adapter.setMimeType(1);
        // Rebinding needs both the change notice and a fresh layout pass before the row's drawable
        // changes.
        adapter.notifyDataSetChanged();
        list.layout(0, 0, 480, 800);
        ImageView cameraImage = list.getChildAt(0).findViewById(R.id.first_image);
        // The rounded drawable may arrive after binding, so the condition is polled rather than
        // asserted once.
        Waits.until(() -> cameraImage.getDrawable() instanceof RoundedBitmapDrawable);
    }
}
