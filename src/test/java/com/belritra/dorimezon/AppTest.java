package com.belritra.dorimezon;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.belritra.dorimezon.business.SpeedUp;
import com.belritra.dorimezon.download.FileDownloadManager;
import com.belritra.dorimezon.utils.ClipBoardHelper;
import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.net.receiver.NetConnetcedReceiver;
import com.kcode.lib.utils.DoubleClickUtils;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application: the app's singletons, the last tap's time, AppCompat's list of live screens and
 * FileProvider's folders are dropped, so that each test starts as a fresh app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final LinkApplication app = LinkApplication.getApplication();

    @Before
    public void resetSingletons() {
        ReflectionHelpers.setStaticField(DataBaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ClipBoardHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(FileDownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpeedUp.class, "instance", null);
        ((List<?>) ReflectionHelpers.getStaticField(NetConnetcedReceiver.class, "listeners")).clear();
        ((List<?>) ReflectionHelpers.getField(LocalFolderUpgrade.Instance(), "listeners")).clear();
        ReflectionHelpers.setStaticField(DoubleClickUtils.class, "lastClickTime", 0L);
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * A tap on a view that xUtils' @Event joins: xUtils drops a tap within 300 ms of the last one,
     * and tests tap faster than that.
     */
    protected static void tap(View view) throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        view.performClick();
    }

    /**
     * Runs the main looper until done holds, or ms have passed, while background threads work.
     */
    protected static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
