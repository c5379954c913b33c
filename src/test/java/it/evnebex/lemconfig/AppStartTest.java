/*
 * Robolectric tests of the start screen. They build the main activity and drain the main looper so
 * queued work runs. They then check that action-bar tabs and pager pages come from the bundled
 * device data, that selecting a tab or a page moves the other, and that tapping a device opens the
 * DSP screen with its product id. A subclass using the system asset manager checks that an
 * unreadable categories asset leaves both tabs and pages empty.
 */
package it.evnebex.lemconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import it.evnebex.lemconfig.model.LemDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** A start whose categories asset cannot be read. */
    public static class NoCategories extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // System resources hold only platform assets, so the app's categories file cannot be
            // opened from here.
            return Resources.getSystem().getAssets();
        }
    }

    private MainActivity activity;
    private ActionBar actionBar;
    private ViewPager pager;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever setup posted to the main thread, so the pager and lists are built before
        // the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        actionBar = activity.getActionBar();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    private ListView deviceList(int page) {
        // Fetches the page's fragment through the pager adapter to reach its device list view.
        Fragment fragment = (Fragment) activity.mMainPagerAdapter.instantiateItem(pager, page);
        return (ListView) fragment.getView().findViewById(R.id.deviceList);
    }

    @Test
    public void tabsAndFirstPageComeFromDevicesJson() {
        assertEquals(2, actionBar.getTabCount());
        assertEquals("DSP AMPLIFIERS", actionBar.getTabAt(0).getText());
        assertEquals("COMPACT AMPLIFIERS", actionBar.getTabAt(1).getText());
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals(2, pager.getAdapter().getCount());
        ListView list = deviceList(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("EALBPROG32L", list.getAdapter().getItem(0));
    }

    @Test
    public void tabAndPagerStayInStep() {
        actionBar.selectTab(actionBar.getTabAt(1));
        // Idling lets the page change from the tab selection settle before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("EALBPROG16", deviceList(1).getAdapter().getItem(0));

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, actionBar.getSelectedNavigationIndex());
    }

    @Test
    public void tapOpensTheDspScreen() {
        ListView list = deviceList(0);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivityDSP.class.getName(), intent.getComponent().getClassName());
        // The extra carries the product id of the tapped entry; 61 is the id the first DSP entry
        // carries.
        assertEquals(61, intent.getIntExtra(LemDevice.ID_PRODUCT, -1));
    }

    @Test
    public void unreadableCategoriesStartWithoutTabs() {
        MainActivity start = Robolectric.buildActivity(NoCategories.class).setup().get();
        assertEquals(0, start.getActionBar().getTabCount());
        assertEquals(0, ((ViewPager) start.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
