/*
 * Minimal activity that only inflates the activity_toolbar layout when it is created.
 */
package com.fenribex.busbuddy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class toolbar extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
    }
}
