/*
 * Tests the photo picker over StorageConfig.photoDir, with no server. The picture helper writes
 * files with chosen modification times. The picker opens with a limit of one and the action
 * "picked". The test checks the grid's order, the toast for an empty choice, the round trip
 * through PhotoPreviewActivity and the toast when the limit is exceeded. Finally, the result
 * intent must carry the one chosen path under "checked".
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jimiws.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cn.soquick.config.StorageConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker over the pictures' folder, and its preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLoaderActivityTest {

    /**
     * Creates the folder if needed and writes a few bytes. The modification time is set after the
     * write, because the write itself would update it. That time is what ranks the pictures in the
     * grid.
     */
    private static File picture(String name, long modified) throws Exception {
        StorageConfig.photoDir.mkdirs();
        File file = new File(StorageConfig.photoDir, name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void picturesArePickedWithinTheLimitAndThePreviewChangesTheChoice() throws Exception {
        File older = picture("a.png", 1_000_000L);
        File newer = picture("b.jpg", 2_000_000L);
        // notes.txt is the newest file, but the count of 3 shows it is left out of the grid. Only
        // the two images are listed.
        picture("notes.txt", 3_000_000L);
        PhotoLoaderActivity picker = Robolectric.buildActivity(PhotoLoaderActivity.class,
                new Intent().putExtra("maxNumber", 1).putExtra("action", "picked")).setup().get();
        GridView grid = picker.findViewById(R.id.mGridView);
        // the camera tile, then the pictures, newest first
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 holds b.jpg, whose time of 2,000,000 is later than a.png's 1,000,000.
        assertEquals(newer.getAbsolutePath(), ((com.calsatro.mall.model.entity.PhotoEntity) grid.getAdapter().getItem(1)).getPhotoPath());

        picker.findViewById(R.id.mButton).performClick();
        // Confirming with nothing chosen gives this toast and returns no result.
        assertEquals("至少选中一张图片", ShadowToast.getTextOfLatestToast());

        // Both chosen in the preview, one more than the limit.
        View tile = grid.getAdapter().getView(2, null, grid);
        // Tapping the picture at grid position 2 (a.png) opens the preview. The preview's position
        // is 1, because the camera tile is not counted there: 2 − 1 = 1.
        tile.performClick();
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1, preview.intent.getIntExtra("position", -1));
        // The preview is built from the captured intent. Its checkbox chooses a.png, and its back
        // layout sets the result intent.
        PhotoPreviewActivity previewing = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
        previewing.findViewById(R.id.mCheckBox).performClick();
        previewing.findViewById(R.id.mBackLayout).performClick();
        // The preview's result is handed back to the picker as if the preview had finished. This
        // is how a.png's choice reaches the grid.
        shadowOf(picker).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(previewing).getResultIntent());
        // Checking b.jpg in the grid makes two chosen pictures against a limit of one, so
        // confirming shows the limit toast.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.mCheckBox).performClick();
        picker.findViewById(R.id.mButton).performClick();
        assertEquals("最多选中1张", ShadowToast.getTextOfLatestToast());

        // The newer one unchosen, the older one is handed back.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.mCheckBox).performClick();
        picker.findViewById(R.id.mButton).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The result's action is the "action" extra the picker was opened with.
        assertEquals("picked", result.getAction());
        assertEquals(new ArrayList<>(Arrays.asList(older.getAbsolutePath())), result.getSerializableExtra("checked"));
    }
}
