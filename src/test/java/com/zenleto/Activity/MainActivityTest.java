package com.zenleto.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends WithServer {
    @Test
    public void guestLoginRowOpensLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerRow(main, 5);
        assertEquals(LoginsignupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
