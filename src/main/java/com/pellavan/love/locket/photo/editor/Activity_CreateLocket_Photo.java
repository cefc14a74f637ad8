package com.pellavan.love.locket.photo.editor;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.pellavan.view.CustomLocketView2;

public class Activity_CreateLocket_Photo extends Activity {

    public static float width;
    public static float heigh;
    public static int type;

    CustomLocketView2 locketView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        heigh = metrics.heightPixels;
        locketView = new CustomLocketView2(this, null);
        locketView.setActivity(this);
        setContentView(locketView);
    }
}
