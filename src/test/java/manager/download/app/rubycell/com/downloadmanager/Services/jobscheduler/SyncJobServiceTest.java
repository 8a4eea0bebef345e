/*
 * Robolectric tests of the resume jobs. They break downloads with ResumeSupport.dropMidWay or seed
 * a failed row, and run the job services by hand as the system would. Each DownloadService request
 * a job hands over is caught with ResumeSupport.awaitStartedDownload, matched by its type extra.
 * The first test feeds the caught request into the same ServiceController that ran the broken
 * downloads, then waits until both rows are done and both files are whole. The second only checks
 * that the GCM task service and both schedule services each start a request of their own type.
 * Rows and files are removed with forget in finally.
 */
package manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.google.android.gms.gcm.GcmNetworkManager;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadManager;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Services.ResumeSupport;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class SyncJobServiceTest {

    /**
     * Two downloads that the server drops mid-way while offline book a job; their rows stay
     * failed until the job resumes them once Wi-Fi is back, and the files end whole.
     */
    @Test
    public void offlineFailureIsResumedByTheScheduledJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] names = {"job.zip", "job2.zip"};
        try (LocalFileServer server = new LocalFileServer(700 * 1024); LocalFileServer server2 = new LocalFileServer(500 * 1024)) {
            // dropMidWay returns with the servers back up but the device still offline, so nothing
            // can resume on its own.
            ServiceController<DownloadService> service = ResumeSupport.dropMidWay(names, server, server2);
            JobScheduler scheduler = (JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE);
            // The job is booked after the failures, not at once, so the test polls for pending job
            // 52 before reading it.
            waitFor(() -> scheduler.getPendingJob(52) != null);
            JobInfo job = scheduler.getPendingJob(52);
            assertEquals(SyncJobService.class.getName(), job.getService().getClassName());
            // An unmetered network is required, which is why Wi-Fi is switched on before the job
            // is run by hand.
            assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
            for (String name : names) {
                assertEquals(name, "erorr", row(name, StorageUtils.COMPRESSED).getStatus());
            }

            // the system runs the job on Wi-Fi; it hands type 36 to the download service
            ResumeSupport.network(ConnectivityManager.TYPE_WIFI);
            // The network is set first so the job sees Wi-Fi. The test calls onStartJob directly,
            // passing null parameters.
            Robolectric.buildService(SyncJobService.class).create().get().onStartJob(null);
            Intent resume = ResumeSupport.awaitStartedDownload(36);
            assertNotNull(resume);
            // Start id 3 continues after the ids 1 and 2 that dropMidWay used for the two
            // downloads.
            service.withIntent(resume).startCommand(0, 3);
            // Both rows must reach "done"; only then are the files compared with the server
            // bodies.
            waitFor(() -> "done".equals(row("job.zip", StorageUtils.COMPRESSED).getStatus())
                    && "done".equals(row("job2.zip", StorageUtils.COMPRESSED).getStatus()));
            assertArrayEquals(server.body, Files.readAllBytes(new File(StorageUtils.COMPRESSED, "job.zip").toPath()));
            assertArrayEquals(server2.body, Files.readAllBytes(new File(StorageUtils.COMPRESSED, "job2.zip").toPath()));
        } finally {
            forget("job.zip", StorageUtils.COMPRESSED);
            forget("job2.zip", StorageUtils.COMPRESSED);
        }
    }

    /** The GCM stand-in's task (old devices) and the scheduler's jobs hand their own types to the download service. */
    @Test
    public void gcmTaskAndSchedulerJobsStartTheDownloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the static instance cleared, the next use creates a fresh manager in this test's
        // environment.
        ReflectionHelpers.setStaticField(GcmNetworkManager.class, "instance", null); // kept from an earlier test
        // The test only checks which requests are started, so nothing serves this URL.
        ResumeSupport.addTask("http://127.0.0.1:9/gcm.zip", StorageUtils.COMPRESSED, "gcm.zip", 10, "erorr");
        ResumeSupport.network(ConnectivityManager.TYPE_WIFI);
        try {
            new DownloadManager(app).scheduleJobWithGCMNetworkManager();
            // The scheduled GCM task arrives as a started service, possibly later, so the test
            // polls until one is queued.
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Intent ready = shadowOf(app).getNextStartedService();
            assertEquals("com.google.android.gms.gcm.ACTION_TASK_READY", ready.getAction());
            assertEquals(SyncGCMNetworkJobService.class.getName(), ready.getComponent().getClassName());
            // Building the service with the ready intent delivers that intent to onStartCommand.
            Robolectric.buildService(SyncGCMNetworkJobService.class, ready).create().startCommand(0, 1);
            assertNotNull(ResumeSupport.awaitStartedDownload(36));

            Robolectric.buildService(JobScheduleService.class).create().get().onStartJob(null);
            assertNotNull(ResumeSupport.awaitStartedDownload(38));
            Robolectric.buildService(JobGCMScheduleService.class,
                    new Intent(ready).setClass(app, JobGCMScheduleService.class)).create().startCommand(0, 1);
            assertNotNull(ResumeSupport.awaitStartedDownload(38));
        } finally {
            forget("gcm.zip", StorageUtils.COMPRESSED);
        }
    }
}
