package app.network;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import kotlin.jvm.functions.Function1;

import java.util.Map;

import org.json.JSONObject;

/** Runs one of several small actions on a stored target and argument. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object arg = this.arg;
        // kind picks the action, and target and arg must have the types that case casts to, or run
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                Function1 callback = (Function1) target;
                JSONObject json = (JSONObject) arg;
                callback.invoke(json);
                return;
            case 1:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) arg;
                // Passing false tells JobScheduler this job does not need to be rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            // Any kind other than 0 or 1 lands here, so target must be a Map.Entry whose key
            // receives the event.
            default:
                Map.Entry entry = (Map.Entry) target;
                Event event = (Event) arg;
                ((EventHandler) entry.getKey()).handle(event);
                return;
        }
    }
}
