/*
 * Evaluates a received order's goods with a score, a text and a photo, then checks the server. The
 * test reads a received order's id from the server and opens the evaluation screen on it. In the
 * first goods row it gives four stars, types a text and adds a picture by handing back an album
 * result. After submitting, it reads the goods' evaluations and the order's evaluation state
 * straight from the server.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import cn.soquick.tools.album.AlbumImage;
import cn.soquick.tools.album.view.AlbumSelectedView;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluationActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void receivedGoodsAreEvaluatedWithAPhoto() throws Exception {
        String received = mall("member_order/order_list", "order_state=40");
        // The lazy match takes the first order_id in the answer. If there is none, replaceAll
        // leaves the whole answer as the id.
        String orderId = received.replaceAll(".*?\"order_id\":\"(\\d+)\".*", "$1");
        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        settle();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mLlGoodsContainer)).getChildAt(0);
        // The fourth star sets the score of 4 that is checked at the end.
        row.findViewById(R.id.mIvStart4).performClick();
        ((EditText) row.findViewById(R.id.mEditContent)).setText("很香，包装也好");

        // The picture row's add tile opens the menu; the album answers with one picture.
        AlbumSelectedView album = row.findViewById(R.id.mAlbumSelectedView);
        // The last child of the album view is its add tile.
        album.getChildAt(album.getChildCount() - 1).performClick();
        // Item 1 of the menu opens the album picker, whose intent is captured next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        // The picture is copied to a temporary file so the app gets a real, readable path; the
        // source path is relative to the working directory.
        Files.copy(new File("stubs/com/jimiws/server/goods.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<AlbumImage> images = new ArrayList<>();
        images.add(new AlbumImage(photo.getPath()));
        // The picker's result goes back with the images under "images", and the album view then
        // holds one picture.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", images));
        assertEquals(1, album.getImageList().size());

        // mButton submits this row's evaluation.
        row.findViewById(R.id.mButton).performClick();
        settle();
        String evaluated = mall("goods/goods_evaluate", "goods_id=103");
        // Goods 103's evaluations include the text, a score of "4" and an evaluate_pic1 entry for
        // the uploaded picture.
        assertTrue(evaluated, evaluated.contains("很香，包装也好") && evaluated.contains("\"geval_scores\":\"4\"") && evaluated.contains("evaluate_pic1"));
        // The order's evaluation_state is "1" once the goods have been evaluated.
        assertTrue(mall("member_order/order_info", "order_id=" + orderId).contains("\"evaluation_state\":\"1\""));
    }
}
