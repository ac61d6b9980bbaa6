/*
 * Fetches a GCM token and instance ID for the sender, stores both in the library's shared
 * properties under GCM_TOKEN and GCM_INSTANCE_ID, and then calls a library hook with the context.
 * getToken blocks, so run this off the main thread, for example on an executor.
 */
package unnamed;

import android.content.Context;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.android.gms.iid.InstanceID;

public class GcmRegistrationTask implements Runnable {
    final Context context;
    final AppsFlyerLib lib;
    final String senderId;

    public GcmRegistrationTask(AppsFlyerLib lib, Context context, String senderId) {
        this.lib = lib;
        this.context = context;
        this.senderId = senderId;
    }

    @Override
    public void run() {
        try {
            InstanceID instanceID = InstanceID.getInstance(this.context);
            String token = instanceID.getToken(this.senderId, "GCM", null);
            AFLogger.afLog("token received");
            AppsFlyerProperties.getInstance().set("GCM_TOKEN", token);
            String instanceId = instanceID.getId();
            AFLogger.afLog("instance id=" + instanceId);
            AppsFlyerProperties.getInstance().set("GCM_INSTANCE_ID", instanceId);
            // Runs only after both values are stored, so they are already set when the hook is
            // called.
            AppsFlyerLib.b(this.lib, this.context);
        } catch (Exception e) {
            AFLogger.afLogE("Could not load registration ID", e);
        } catch (Error e) {
            AFLogger.afLogE("Caught Exception", e);
        }
    }
}
