package com.ixlevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valreza.mainlib.job.JobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start-up job chain: jobs run one after another, as JobManager listens to them. */
@RunWith(RobolectricTestRunner.class)
public class JobChainTest {

    static final List<String> ran = new ArrayList<>();

    public static class OkJob extends Job2 {
        @Override
        public void onExecute() {
            ran.add("ok" + getProgress());
            setResult(0);
        }
    }

    public static class FailingJob extends Job2 {
        @Override
        public void onExecute() {
            ran.add("fail" + getProgress());
            setResult(7);
        }
    }

    public static class ContextJob extends Job2 {
        @Override
        public void onInit() {
            ran.add("init" + getContext().getPackageName());
        }

        @Override
        public void onExecute() {
            setResult(0);
        }
    }

    /** Records what the chain reports, the way JobManager turns it into job states. */
    static class Host implements KeyboardListener {
        final List<ServiceResult> failures = new ArrayList<>();
        final List<Integer> done = new ArrayList<>();
        int finished;

        @Override
        public void showKeypad(JobChain chain) {
            finished++;
        }

        @Override
        public int resolveKeyCode(ServiceResult state) {
            if (state.retryCount == 1) failures.add(state);
            return 0;
        }

        @Override
        public void handleKeyVariant(ServiceResult state) {
            done.add(state.resultCode);
        }

        @Override
        public void applyKeypadLayout(JobChain chain) {
        }
    }

    private final Host host = new Host();

    @Before
    public void setUp() {
        ran.clear();
    }

    @Test
    public void jobsRunInOrderAndTheChainReportsItsEnd() {
        JobChain chain = new JobChain(host);
        chain.addJob(OkJob.class, 1);
        chain.addJob(OkJob.class, 2);
        chain.insertJob(0, OkJob.class, 0);
        chain.restart();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ok0", "ok1", "ok2"), ran);
        assertEquals(List.of(1, 1, 1), host.done);
        assertTrue(host.finished > 0);
        assertTrue(host.failures.isEmpty());
    }

    @Test
    public void aFailingJobStopsTheChainWithItsCode() {
        JobChain chain = new JobChain(host);
        chain.addJob(OkJob.class, 0);
        chain.addJob(FailingJob.class, 1);
        chain.addJob(OkJob.class, 2);
        chain.restart();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ok0", "fail1"), ran);
        assertEquals(1, host.failures.size());
        assertEquals(7, host.failures.get(0).code);
        assertEquals(3, host.failures.get(0).resultCode);
        assertEquals(0, host.finished);
    }

    @Test
    public void aJobReachesTheHostContextWhileItStarts() {
        JobManager manager = JobManager.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        JobChain chain = new JobChain(host);
        chain.setHost(manager);
        chain.addJob(ContextJob.class, 0);
        chain.restart();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("init" + RuntimeEnvironment.getApplication().getPackageName()), ran);
        JobManager.reset();
    }

    @Test
    public void aRemovedJobIsSkipped() {
        JobChain chain = new JobChain(host);
        chain.addJob(FailingJob.class, 0);
        chain.addJob(OkJob.class, 1);
        chain.removeJob(FailingJob.class);
        chain.restart();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ok1"), ran);
        assertTrue(host.finished > 0);
    }
}
