// A small working replacement of the cn.soquick album's crop screen: one picture picked from the
// album, cut to the "aspectX":"aspectY" middle and scaled to "outputX" x "outputY", handed back as
// the bitmap "data".
package cn.soquick.tools.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class AlbumCropActivity extends AlbumActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("max_number_photo", 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDone() {
        Bitmap picture = selected.isEmpty() ? null : BitmapFactory.decodeFile(selected.get(0).path);
        if (picture == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        Intent in = getIntent();
        int aspectX = in.getIntExtra("aspectX", 1), aspectY = in.getIntExtra("aspectY", 1);
        int width = Math.min(picture.getWidth(), picture.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        Bitmap out = Bitmap.createScaledBitmap(cut, in.getIntExtra("outputX", width), in.getIntExtra("outputY", height), true);
        setResult(RESULT_OK, new Intent().putExtra("data", out));
    }
}
