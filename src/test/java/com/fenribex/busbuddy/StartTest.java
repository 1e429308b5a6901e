/*
 * Checks that the launcher opens the school code screen and prints that screen's fields, buttons
 * and texts. It also checks that the toolbar screen, started on its own, has its toolbar.
 */
package com.fenribex.busbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start. The README's start command runs launcherOpensTheSchoolCodeScreen, which prints
 * what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheSchoolCodeScreen() throws Exception {
        Activity first = AppDriver.launch();
        assertTrue(first instanceof CodeActivity);
        assertEquals("Submit", ((Button) first.findViewById(R.id.btn_submit)).getText().toString());
        System.out.println("First screen: " + first.getClass().getSimpleName());
        // Starts from the content view so that only the layout's own views are printed, not the
        // window decor.
        print(first.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Walks the view tree depth-first. Button is tested before TextView because a Button is also a
     * TextView. Empty TextViews are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextInputLayout) {
            System.out.println("  field: " + ((TextInputLayout) view).getHint());
        } else if (view instanceof Button) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // A TextInputLayout's children are not visited, because its hint has already been printed
        // and its inner field would print again.
        if (view instanceof ViewGroup && !(view instanceof TextInputLayout)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void toolbarScreenShowsItsToolbar() throws Exception {
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), toolbar.class));
        assertTrue(screen.findViewById(R.id.toolbar) instanceof Toolbar);
    }
}
