/*
 * Builds and owns one ThreadPoolExecutor from an AsyncPoolSetup. The constructor fills defaults
 * for non-positive pool sizes, writing them back into the passed setup, validates keep-alive and
 * queue size, then picks a bounded or unbounded queue. The exec, shutdown and await methods are
 * synchronized pass-throughs, so all callers of one instance share its lock.
 */
package com.tordetix.util.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncExecutor{

    private final Logger log = LoggerFactory.getLogger(AsyncExecutor.class);
    private final AsyncPoolSetup tps;
    private ThreadPoolExecutor poolExec;
    /**
     * Incremented only by AlertQueueOverflow and shown in its warning.
     */
    private final AtomicLong discardedTasksDueToOverflow = new AtomicLong(0);

	public AsyncExecutor(AsyncPoolSetup tps) {
		this.tps = tps;
		this.init();
	}

	private void init() {
		//VALORES POR DEFECTO AUTOMÁTICOS.
		// If only one size falls back, its default keeps core at or below maximum.
		if (tps.getCorePoolSize() <= 0) {
			// Example with 4 processors: core 0 and maximum 5 gives core min(5, 8) = 5; both 0
			// gives core 8, then maximum max(8, 8) = 8. Two positive sizes with core above maximum
			// are not adjusted, and the ThreadPoolExecutor constructor then throws
			// IllegalArgumentException.
			tps.setCorePoolSize(tps.getMaximumPoolSize() > 0 ? Math.min(tps.getMaximumPoolSize(), Runtime.getRuntime().availableProcessors() * 2) : Runtime.getRuntime().availableProcessors() * 2);
			log.info("Se asigna el valor por defecto (CorePoolSize = {}) [número de procesadores * 2, sin superar MaximumPoolSize].", tps.getCorePoolSize());
		}
		if (tps.getMaximumPoolSize() <= 0) {
			tps.setMaximumPoolSize(Math.max(tps.getCorePoolSize(), Runtime.getRuntime().availableProcessors() * 2));
			log.info("Se asigna el valor por defecto (MaximumPoolSize = {}) [número de procesadores * 2, no menor a CorePoolSize].", tps.getMaximumPoolSize());
		}
		//CONFIGURACIÓN DEL POOL.
		if (tps.getKeepAliveTimeInSeconds() <= 0) {
			// allowCoreThreadTimeOut(true) in the bounded branch also needs a positive keep-alive
			// and throws otherwise.
			throw new RuntimeException("El tiempo de inactividad (KeepAliveTimeInSeconds) de los hilos encolados debe ser mayor a cero.");
		}
		// Zero is legal and selects the unbounded branch below, not a zero-capacity queue.
		if (tps.getQueueSize() < 0) {
			throw new RuntimeException("El tamaño de la cola de espera (QueueSize) debe ser mayor o igual a cero.");
		}
		// With a bounded queue, threads grow past the core size up to the maximum once the queue
		// is full. After that, AlertQueueOverflow logs and counts, the task is not run and its
		// future, if any, is cancelled.
		if (tps.getQueueSize() > 0) {
			poolExec = new ThreadPoolExecutor(tps.getCorePoolSize(),
											  tps.getMaximumPoolSize(),
											  tps.getKeepAliveTimeInSeconds(),
											  TimeUnit.SECONDS,
											  new LinkedBlockingQueue<Runnable>(tps.getQueueSize()),
											  new AlertQueueOverflow());
			// Core threads also exit after the keep-alive time when idle, so this pool can shrink
			// to no threads; the unbounded branch keeps its core threads.
			poolExec.allowCoreThreadTimeOut(true);
			log.info("La cola de espera es limitado (tamaño = {}) p/el ThreadPool {}.", tps.getQueueSize(), tps.getName());
			log.info("Se creó la clase que gestiona los hilos rechazados p/el ThreadPool {}.", tps.getName());
		} else {
			// With an unbounded queue the pool never grows past the core size, so MaximumPoolSize
			// has no effect here; the default AbortPolicy handler still rejects tasks after
			// shutdown.
			poolExec = new ThreadPoolExecutor(tps.getCorePoolSize(),
											  tps.getMaximumPoolSize(),
											  tps.getKeepAliveTimeInSeconds(),
											  TimeUnit.SECONDS,
											  new LinkedBlockingQueue<Runnable>());
			log.warn("La cola de espera es ilimitado p/el ThreadPool {}.", tps.getName());
			log.warn("No se creó la clase que gestiona los hilos rechazados p/el ThreadPool {}.", tps.getName());
		}
	}

	/**
	 * Replacing the handler also drops AlertQueueOverflow, so later overflows are no longer
	 * counted.
	 */
	public synchronized void setRejectedClass(RejectedExecutionHandler handler) {
		poolExec.setRejectedExecutionHandler(handler);
	}

	/**
	 * submit wraps the task in a FutureTask; an exception from call() surfaces only from get() on
	 * the returned Future.
	 */
	public synchronized Future<String> exec(Callable task) {
		return poolExec.submit(task);
	}

	public synchronized void exec(Runnable task) {
		poolExec.execute(task);
	}

	public synchronized void shutdown() {
		poolExec.shutdown();
	}

	/**
	 * Counts queued tasks that never started; running tasks are interrupted, not counted.
	 */
	public synchronized int shutdownNow() {
		return poolExec.shutdownNow().size();
	}

	/**
	 * False means the time ran out or the wait was interrupted. The instance lock is held while
	 * waiting, so exec and shutdownNow on this instance block until it returns.
	 */
	public synchronized boolean aWaitTermination(int delayInSeconds) {
		try {
			return poolExec.awaitTermination(delayInSeconds, TimeUnit.SECONDS);
		} catch (Exception ex) {
			// Restores the interrupt flag that awaitTermination clears when it throws
			// InterruptedException.
			Thread.currentThread().interrupt();
			log.error("Error en la espera de finalización del pool [{}].", tps.getName(), ex);
			return false;
		}
	}

	/**
	 * Non-static so it can reach the enclosing instance's logger and counter.
	 */
	class AlertQueueOverflow implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			log.warn("Cola saturada. " + discardedTasksDueToOverflow.incrementAndGet());
			// Submitted tasks arrive as FutureTask; cancelling makes a later get() throw
			// CancellationException instead of waiting forever. Plain Runnables are just dropped.
			if (r instanceof Future) {
				((Future<?>) r).cancel(false);
			}
		}
	}

}
