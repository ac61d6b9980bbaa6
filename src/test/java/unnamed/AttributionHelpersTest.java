/*
 * Robolectric tests of the app's AppsFlyer and GCM helpers. They are checked through the messages
 * logged under the "AppsFlyer" tag, the values stored in AppsFlyerProperties and what reaches a
 * listener. The tests also cover a blocking service connection that hands over a single binder.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.AppsFlyerProperties.EmailsCryptType;
import com.appsflyer.ConversionDataListener;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AttributionHelpersTest {

	/**
	 * Looks for an exact match among the messages logged under the tag, so the expected strings
	 * must include the activity's or context's toString.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void foregroundTracksAndBackgroundMakesTheBackgroundCall() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Foreground tracks an event on the activity itself, while background makes the background
		// call with the application context.
		AppsFlyerForegroundListener listener = new AppsFlyerForegroundListener(new AppsFlyerLib());
		listener.onBecameForeground(activity);
		assertTrue(logged("trackEvent null null from " + activity));
		listener.onBecameBackground(activity);
		assertTrue(logged("background call from " + activity.getApplicationContext()));
	}

	@Test
	public void installConversionDataAndFailuresReachTheListener() {
		final List<Object> received = new ArrayList<>();
		ConversionListenerAdapter adapter = new ConversionListenerAdapter(new AppsFlyerLib(), new ConversionDataListener() {
			@Override
			public void onConversionDataLoaded(Map<String, String> conversionData) {
				received.add(conversionData);
			}

			@Override
			public void onConversionFailure(String error) {
				received.add(error);
			}
		});
		Map<String, String> data = Collections.singletonMap("af_status", "Organic");
		adapter.onInstallConversionDataLoaded(data);
		adapter.onInstallConversionFailure("timeout");
		adapter.onAppOpenAttribution(data);
		adapter.onAttributionFailure("ignored");
		// Only install conversion data and install failures are forwarded; open attribution and
		// attribution failure never reach the listener.
		assertEquals(Arrays.asList(data, "timeout"), received);
	}

	@Test
	public void registrationStoresTheTokenAndIdOrLogsTheFailure() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new GcmRegistrationTask(new AppsFlyerLib(), app, "1234").run();
		InstanceID instanceID = InstanceID.getInstance(app);
		// Asks InstanceID for the token again, with the same sender id and scope, to compare it
		// with what the task stored.
		String token = instanceID.getToken("1234", "GCM", null);
		assertEquals(token, AppsFlyerProperties.getInstance().getString("GCM_TOKEN"));
		assertEquals(instanceID.getId(), AppsFlyerProperties.getInstance().getString("GCM_INSTANCE_ID"));
		assertTrue(logged("token call with " + token + " from " + app));

		// An empty sender id makes registration fail, and the failure is logged rather than
		// thrown.
		new GcmRegistrationTask(new AppsFlyerLib(), app, "").run();
		assertTrue(logged("Could not load registration ID"));
	}

	@Test
	public void cryptTypesMapToTheirCases() {
		// Each enum constant's ordinal indexes the table, and the case numbers start at 1.
		int[] cases = AppsFlyerCryptTypeSwitchMap.EMAILS_CRYPT_TYPE;
		assertEquals(1, cases[EmailsCryptType.SHA1.ordinal()]);
		assertEquals(2, cases[EmailsCryptType.MD5.ordinal()]);
		assertEquals(3, cases[EmailsCryptType.NONE.ordinal()]);
	}

	@Test
	public void takeBinderWaitsForTheConnectionAndWorksOnce() throws Exception {
		final BlockingServiceConnection connection = new BlockingServiceConnection();
		FutureTask<IBinder> taken = new FutureTask<>(connection::takeBinder);
		new Thread(taken).start();
		// Gives the worker time to block; the task is still running because no binder has arrived
		// yet.
		Thread.sleep(100);
		assertFalse(taken.isDone());
		IBinder binder = new Binder();
		connection.onServiceConnected(new ComponentName("com.test", "Service"), binder);
		assertSame(binder, taken.get(5, TimeUnit.SECONDS));
		// A second take throws IllegalStateException, so the binder can be taken only once.
		assertThrows(IllegalStateException.class, connection::takeBinder);
	}
}
