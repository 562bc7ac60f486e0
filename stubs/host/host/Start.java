/*
 * The start (mvn -q test -Dtest=Start): Robolectric stands in for the device, and this does the
 * host's part: the offer server, the stand-in billing service and Play services on the device, the
 * log on standard output, and AppActivity launched.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import slot.machines.games.slots.pocket.R;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static Intent billingIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static void prepareDevice() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        OfferServer.start(Uri.parse(app.getString(R.string.tracker_server)).getPort());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent(),
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), new PlayBillingService(app));
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        prepareDevice();
        Robolectric.buildActivity(AppActivity.class, launcherIntent()).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
