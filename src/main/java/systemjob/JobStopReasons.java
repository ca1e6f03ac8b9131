/*
 * Reads the stop reason from a platform JobParameters and passes it through
 * SystemJobService.stopReason, returning that int.
 */
package systemjob;

import android.app.job.JobParameters;

import androidx.work.impl.background.systemjob.SystemJobService;

public abstract class JobStopReasons {
    public static int stopReason(JobParameters jobParameters) {
        return SystemJobService.stopReason(jobParameters.getStopReason());
    }
}
