/*
 * Entry screen that fills the window's content area with a MessagesFragment.
 */
package cn.brivevel.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The app's start: shows the messages tab.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // one again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessagesFragment()).commit();
        }
    }
}
