/*
 * Adapts an IAsyncActivity to Callable so an executor can run it; call() runs launchActivity() on
 * the worker thread and returns its result as a CallableResponse.
 */
package com.tordetix.util.async;

import java.util.concurrent.Callable;

public class AsyncActivityCallable implements Callable<CallableResponse> {

	private final IAsyncActivity activity;

	public AsyncActivityCallable(IAsyncActivity activity) {
		this.activity = activity;
	}

	public IAsyncActivity getActivity() {
		return this.activity;
	}

	@Override
	public CallableResponse call() throws Exception {
		//Este método es llamado indirectamente por el Task que se ejecuta asincronicamente.
		CallableResponse cr = (CallableResponse) activity.launchActivity();
		// A null result becomes an exception, which a submitting executor stores in the Future
		// instead of returning null.
		if (cr == null) {
			throw new NullPointerException("Mala implementación de la interface [IAsyncActivity.class]," +
										   " siempre debe retornar un objeto de tipo [CallableResponse.class].");
		}
		return cr;
	}
}
