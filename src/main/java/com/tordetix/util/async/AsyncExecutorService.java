/*
 * Wraps one AsyncExecutor built from the given setup and remembers only the latest
 * AsyncActivityCallable started and its Future; isDone and getFinalResult query that Future, so
 * each new callable start replaces what they report on.
 */
package com.tordetix.util.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AsyncExecutorService {

	private final AsyncPoolSetup asyncPoolSetup;
	private Callable lastCallable;
	private Future<String> task;
	private AsyncExecutor asyncExecutor;

	public AsyncExecutorService(AsyncPoolSetup tps) {
		this.asyncPoolSetup = tps;
		this.init();
	}

	private void init() {
		this.asyncExecutor = new AsyncExecutor(asyncPoolSetup);
	}

	public void startAction(Runnable activity) {
		asyncExecutor.exec(activity);
	}

	public void startAction(AsyncActivityCallable aci) {
		this.lastCallable = aci;
		this.task = asyncExecutor.exec(aci);
	}

	public Callable getLastCallable() {
		return this.lastCallable;
	}

	/**
	 * Throws NullPointerException until an AsyncActivityCallable has been started; Runnable starts
	 * never set task.
	 */
	public boolean isDone() {
		return this.task.isDone();
	}

	public Object getFinalResult() throws InterruptedException, ExecutionException {
		return this.task.get();
	}
}
