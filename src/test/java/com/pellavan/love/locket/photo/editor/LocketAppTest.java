/*
 * Robolectric tests that launch the activity and take the locket view from the content frame. They
 * feed it synthetic touch events and read pixels from a rendering of it. Native graphics mode
 * makes those pixels come from real drawing. photo builds a 40x30 solid bitmap, and picked
 * registers its PNG bytes behind a content URI that the activity's resolver will open. The touch
 * and drag helpers share the time field, so each event gets a later timestamp than the one before.
 */
package com.pellavan.love.locket.photo.editor;

import static android.app.Activity.*;
import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;

import com.pellavan.view.CustomLocketView2;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocketAppTest {
    Activity_CreateLocket_Photo activity;
    CustomLocketView2 view;
    /**
     * Advanced by 50 ms per event so that consecutive events stay in order.
     */
    long time;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Activity_CreateLocket_Photo.class).setup().get();
        // setContentView places the view as the only child of the android.R.id.content frame.
        view = (CustomLocketView2) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startIsTheLauncherAndStoresTheScreenSize() {
        Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(Activity_CreateLocket_Photo.class.getName(), start.getComponent().getClassName());
        Display screen = activity.getWindowManager().getDefaultDisplay();
        // A zero delta works because the pixel counts are whole numbers stored exactly as floats.
        assertEquals(screen.getWidth(), Activity_CreateLocket_Photo.width, 0);
        assertEquals(screen.getHeight(), Activity_CreateLocket_Photo.heigh, 0);
    }

    @Test
    public void touchPicksAPhotoAndACancelAsksAgain() {
        ShadowActivity gallery = shadowOf(activity);
        // Equal start and end points make this a tap at (200, 200).
        drag(200, 200, 200, 200);
        assertEquals(1, Activity_CreateLocket_Photo.type);
        // A cancelled result must not load a bitmap.
        gallery.receiveResult(gallery.getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertNull(view.bitmap);
        drag(200, 200, 200, 200);
        IntentForResult pick = gallery.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        gallery.receiveResult(pick.intent, RESULT_OK, picked(RED));
        assertEquals(RED, drawn().getPixel(5, 5));
        Bitmap first = view.bitmap;
        gallery.receiveResult(pick.intent, RESULT_OK, picked(GREEN));
        assertEquals(GREEN, drawn().getPixel(5, 5));
        // Adding a second photo must recycle the earlier bitmap.
        assertTrue(first.isRecycled());

        // This view is never attached to the window; setType 0 must make a tap start no pick.
        view = new CustomLocketView2(activity, null);
        view.setType(activity, 0);
        drag(200, 200, 200, 200);
        assertEquals(0, Activity_CreateLocket_Photo.type);
        assertNull(gallery.getNextStartedActivityForResult());
    }

    @Test
    public void dragMovesThePhotoByTheFingersTravel() {
        view.addImage(photo(RED));
        touch(ACTION_DOWN, 10, 10);
        touch(ACTION_MOVE, 60, 30);
        // After a move of (50, 20), x 49 lies just left of the photo's new left edge and must show
        // the background colour asserted here, while x 51 lies inside the photo.
        assertEquals(rgb(9, 74, 178), drawn().getPixel(49, 21));
        assertEquals(RED, drawn().getPixel(51, 21));
        touch(ACTION_UP, 60, 30);
        assertEquals(WHITE, drawn().getPixel(49, 21));
    }

    @Test
    public void pinchZoomsAndADragStillFollowsTheFinger() {
        view.addImage(photo(RED));
        PointerProperties[] ids = {new PointerProperties(), new PointerProperties()};
        ids[1].id = 1;
        PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
        touch(ACTION_DOWN, 0, 0);
        for (int x = 200; x <= 400; x += 40) {
            at[1].x = x;
            // On the first pass the second finger (index 1) goes down at x 200. Later passes move
            // it out in 40 px steps to 400, which doubles its distance from the first finger at
            // the origin.
            int action = x == 200 ? ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT : ACTION_MOVE;
            view.dispatchTouchEvent(obtain(0, time += 50, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(obtain(0, time += 50, ACTION_POINTER_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(ACTION_MOVE, 400, 0);
        touch(ACTION_UP, 400, 0);
        // x 60 lies past the photo's 40 px width, so red there shows that the pinch enlarged it.
        assertEquals(RED, drawn().getPixel(60, 5));
        // A drag of (30, 10) must shift the enlarged photo by the same amount.
        drag(100, 100, 130, 110);
        assertEquals(RED, drawn().getPixel(31, 11));
        assertEquals(RED, drawn().getPixel(92, 11));
    }

    @Test
    public void rotateTurnsAboutTheTopLeftCornerAndRotateLeftTurnsBack() {
        view.addImage(photo(RED));
        // Moves the photo so that its top-left corner is at (100, 100).
        drag(0, 0, 100, 100);
        for (int i = 0; i < 45; i++) view.rotateBitmap(i);
        // (75, 135) lies left of that corner, a point reached only by turning about the corner.
        assertEquals(RED, drawn().getPixel(75, 135));
        for (int i = 0; i < 45; i++) view.rotateBitmapleft(i);
        // (130, 110) lies inside the photo's unturned area of 100 to 140 by 100 to 130.
        assertEquals(RED, drawn().getPixel(130, 110));
    }

    @Test
    public void rotateBitmapReturnsATurnedCopy() {
        Bitmap source = photo(BLUE);
        source.setPixel(0, 0, RED);
        Bitmap turned = view.RotateBitmap(source, 90);
        // Turning 40x30 by 90 degrees swaps the sides to 30x40.
        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // The red top-left pixel ends at the top-right, so the turn is clockwise.
        assertEquals(RED, turned.getPixel(29, 0));
    }

    static Bitmap photo(int color) {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    Intent picked(int color) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo(color).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour in the path gives each pick its own URI and stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    Bitmap drawn() {
        // Uses the view's laid-out size.
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    void touch(int action, float x, float y) {
        // Down time 0 and meta state 0; only the time, action and position change between events.
        view.dispatchTouchEvent(obtain(0, time += 50, action, x, y, 0));
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(ACTION_DOWN, fromX, fromY);
        touch(ACTION_MOVE, toX, toY);
        touch(ACTION_UP, toX, toY);
    }
}
