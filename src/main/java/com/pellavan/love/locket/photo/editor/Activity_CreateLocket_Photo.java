/*
 * Hosts one full-screen CustomLocketView2, records the screen size in static fields when created,
 * and hands the image returned by a gallery pick back to that view. The view is given this
 * activity through setActivity, and a result with request code 1 is decoded and passed to its
 * addImage.
 */
package com.pellavan.love.locket.photo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.pellavan.view.CustomLocketView2;

import java.io.IOException;
import java.io.InputStream;

public class Activity_CreateLocket_Photo extends Activity {

    /**
     * Set in onCreate from the display metrics, in pixels; heigh holds the height.
     */
    public static float width;
    public static float heigh;
    /**
     * Not assigned in this class; the tests read it after a touch on the view.
     */
    public static int type;

    CustomLocketView2 locketView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = getResources().getDisplayMetrics().widthPixels;
        heigh = getResources().getDisplayMetrics().heightPixels;
        locketView = new CustomLocketView2(this, null);
        locketView.setActivity(this);
        setContentView(locketView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, leaves the view unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // data.getData() is the content URI of the picked image; try-with-resources closes the
            // stream even when decoding fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                locketView.addImage(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("Activity_CreateLocket_Photo", "cannot read the picked photo", e);
            }
        }
    }
}
