/*
 * Starts MainActivity under Robolectric and prints the text of each action-bar tab and each item
 * the device list shows on the pager's current page, asserting nothing.
 */
package it.evnebex.lemconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: launches MainActivity as Android would and prints the category tabs and
 * the devices listed on the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tasks posted to the main looper run only when it is idled, so this lets pending UI work
        // finish before the tabs and pages are read.
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = activity.getActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + actionBar.getTabAt(i).getText());
        }

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Asks the activity's pager adapter for the fragment at the current position, whose view
        // holds the device list.
        Fragment page = (Fragment) activity.mMainPagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        ListAdapter devices = ((ListView) page.getView().findViewById(R.id.deviceList)).getAdapter();
        for (int i = 0; i < devices.getCount(); i++) {
            System.out.println("Device: " + devices.getItem(i));
        }
    }
}
