package com.fenribex.busbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheSchoolCodeScreen() throws Exception {
        Activity first = AppDriver.launch();
        assertTrue(first instanceof CodeActivity);
        assertEquals("Submit", ((Button) first.findViewById(R.id.btn_submit)).getText().toString());
        System.out.println("First screen: " + first.getClass().getSimpleName() + ", field \""
                + ((CodeActivity) first).codeInputLayout.getHint() + "\", button \"Submit\"");
    }

    @Test
    public void toolbarScreenShowsItsToolbar() throws Exception {
        Activity screen = AppDriver.start(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), toolbar.class));
        assertTrue(screen.findViewById(R.id.toolbar) instanceof Toolbar);
    }
}
