package com.belritra.dorimezon;

import com.belritra.dorimezon.utils.ClipBoardHelper;
import com.belritra.upgrade.LocalFolderUpgrade;

import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application: the app's singletons are dropped, so that each test starts as a fresh app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final LinkApplication app = LinkApplication.getApplication();

    @Before
    public void resetSingletons() {
        ReflectionHelpers.setStaticField(DataBaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ClipBoardHelper.class, "instance", null);
        ((List<?>) ReflectionHelpers.getField(LocalFolderUpgrade.Instance(), "listeners")).clear();
    }

    /**
     * A tap on a view that xUtils' @Event joins: xUtils drops a tap within 300 ms of the last one,
     * and tests tap faster than that.
     */
    protected static void tap(View view) throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        view.performClick();
    }
}
