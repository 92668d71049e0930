/*
 * Exercises the asynchronous helpers. AsyncExecutorService runs an IAsyncActivity wrapped in
 * AsyncActivityCallable, or a plain Runnable. AsyncExecutor is driven directly to check that a
 * bounded queue drops overflow, that a custom rejection handler replaces this, that bad settings
 * are refused, that unset sizes are filled and that shutdownNow counts pending tasks. Latches make
 * each step wait for the pool instead of for fixed sleeps.
 */
package com.tordetix.util.async;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class AsyncExecutorServiceTest {

    /**
     * Zero sizes mean unset and a zero queue means unbounded, per AsyncPoolSetup.
     */
    static AsyncPoolSetup setup(int core, int max, long keepAlive, int queue) {
        AsyncPoolSetup s = new AsyncPoolSetup();
        s.setName("prueba");
        s.setCorePoolSize(core);
        s.setMaximumPoolSize(max);
        s.setKeepAliveTimeInSeconds(keepAlive);
        s.setQueueSize(queue);
        return s;
    }

    /**
     * Returns a successful CallableResponse with two references, or null when asked, to see how
     * the service reports a null result.
     */
    static class Activity implements IAsyncActivity<CallableResponse> {
        private final boolean returnNull;

        Activity(boolean returnNull) {
            this.returnNull = returnNull;
        }

        @Override
        public CallableResponse launchActivity() {
            if (returnNull) {
                return null;
            }
            StatusResponse sr = new StatusResponse();
            sr.setTypeResponse(StatusResponse.ETypeMiddlewareResponse.OK);
            return new CallableResponse<>(sr, Arrays.asList("a", "b"), 5);
        }

        @Override
        public CallableResponse createResponseError(StatusResponse.ETypeMiddlewareResponse typeResponse, String message, Throwable e, long init) {
            return null;
        }

        @Override
        public Map<String, Object> getOtherParam() {
            return Collections.emptyMap();
        }
    }

    @Test
    void activityRunsThroughServiceAndNullResultFailsTheFuture() throws Exception {
        // All sizes are left at zero so the executor's defaults apply.
        AsyncExecutorService service = new AsyncExecutorService(setup(0, 0, 1, 0));
        service.startAction(new AsyncActivityCallable(new Activity(false)));
        CallableResponse cr = (CallableResponse) service.getFinalResult();
        assertTrue(service.isDone());
        assertEquals(StatusResponse.ETypeMiddlewareResponse.OK, cr.getStatus().getTypeResponse());
        assertEquals(Arrays.asList("a", "b"), cr.getReferenceList());

        service.startAction(new AsyncActivityCallable(new Activity(true)));
        // A null activity result fails the future with a NullPointerException as its cause instead
        // of returning null.
        ExecutionException ex = assertThrows(ExecutionException.class, service::getFinalResult);
        assertInstanceOf(NullPointerException.class, ex.getCause());
    }

    @Test
    void runnableRuns() throws Exception {
        AsyncExecutorService service = new AsyncExecutorService(setup(1, 1, 1, 0));
        CountDownLatch ran = new CountDownLatch(1);
        service.startAction(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    void boundedQueueDropsOverflowAndRunsTheRest() throws Exception {
        // One thread and a queue of one: the first task holds the thread and the second fills the
        // queue, so the third overflows.
        AsyncExecutor exec = new AsyncExecutor(setup(1, 1, 1, 1));
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger ran = new AtomicInteger();
        // Blocks the only worker until release is counted down, which keeps the queue full for the
        // next submissions.
        exec.exec(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ran.incrementAndGet();
        });
        CountDownLatch queued = new CountDownLatch(1);
        exec.exec(() -> {
            ran.incrementAndGet();
            queued.countDown();
        });
        exec.exec(() -> ran.addAndGet(100)); // cola llena: se descarta
        // A Callable dropped on overflow comes back as a cancelled future, so get throws
        // CancellationException instead of blocking.
        Future<String> rejected = exec.exec(new AsyncActivityCallable(new Activity(false)));
        assertThrows(CancellationException.class, () -> rejected.get(5, TimeUnit.SECONDS));
        release.countDown();
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        CountDownLatch after = new CountDownLatch(1);
        // A task submitted after the backlog clears still runs, so dropping tasks leaves the pool
        // usable.
        exec.exec(after::countDown);
        assertTrue(after.await(5, TimeUnit.SECONDS));
        exec.shutdown();
        assertTrue(exec.aWaitTermination(5));
        // Only the blocking task and the queued task counted; if the dropped task had run, the
        // total would be 102.
        assertEquals(2, ran.get());
    }

    @Test
    void rejectedClassReplacesTheOverflowHandler() {
        AsyncExecutor exec = new AsyncExecutor(setup(1, 1, 1, 1));
        // The custom handler replaces dropping, so the overflowing exec call itself throws.
        exec.setRejectedClass((r, e) -> {
            throw new IllegalStateException("rechazado");
        });
        CountDownLatch release = new CountDownLatch(1);
        exec.exec(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        exec.exec(() -> { });
        assertThrows(IllegalStateException.class, () -> exec.exec(() -> { }));
        release.countDown();
        exec.shutdown();
    }

    @Test
    void keepAliveAndQueueSizeErrors() {
        // A zero keep-alive and a negative queue size are both refused at construction.
        assertThrows(RuntimeException.class, () -> new AsyncExecutor(setup(1, 1, 0, 0)));
        assertThrows(RuntimeException.class, () -> new AsyncExecutor(setup(1, 1, 1, -1)));
    }

    @Test
    void aDefaultSizeKeepsCoreWithinMaximum() {
        // The default is twice the processor count. A core size above it raises the unset maximum
        // to match the core size, and an unset core size with a maximum of 1 becomes 1.
        int defaultSize = Runtime.getRuntime().availableProcessors() * 2;
        AsyncPoolSetup s = setup(defaultSize + 1, 0, 1, 0);
        new AsyncExecutor(s).shutdown();
        assertEquals(defaultSize + 1, s.getMaximumPoolSize());
        s = setup(0, 1, 1, 0);
        new AsyncExecutor(s).shutdown();
        assertEquals(1, s.getCorePoolSize());
    }

    @Test
    void shutdownNowReturnsTheQueuedTasks() throws Exception {
        AsyncExecutor exec = new AsyncExecutor(setup(1, 1, 1, 0));
        CountDownLatch started = new CountDownLatch(1);
        exec.exec(() -> {
            started.countDown();
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        exec.exec(() -> { });
        exec.exec(() -> { });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The sleeping task holds the one thread and the two later tasks wait in the unbounded
        // queue, so shutdownNow returns 2. Terminating within five seconds shows that the
        // ten-second sleep is interrupted.
        assertEquals(2, exec.shutdownNow());
        assertTrue(exec.aWaitTermination(5));
    }
}
