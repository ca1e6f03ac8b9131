/*
 * Keeps a log tag, the clock passed in as configuration, and the component name of
 * SystemJobService. That name is built from the application context rather than from the context
 * given.
 */
package systemjob;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final androidx.work.Clock configuration;
    public final ComponentName componentName;

    public SystemJobInfoConverter(Context context, androidx.work.Clock configuration) {
        this.configuration = configuration;
        this.componentName = new ComponentName(context.getApplicationContext(), SystemJobService.class);
    }
}
