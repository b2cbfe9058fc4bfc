// Stand-in for the gaia virtual-app engine's core: the job service slot for guests' jobs (empty:
// guest code is not run here, so no job has work).
package com.seltatra.gaia.client.stub;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class GuestJobServiceProxy extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
