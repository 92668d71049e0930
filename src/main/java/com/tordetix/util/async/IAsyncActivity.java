/*
 * Contract for work run by AsyncActivityCallable, whose launchActivity result must be a non-null
 * CallableResponse.
 */
package com.tordetix.util.async;

import java.util.Map;

public interface IAsyncActivity<T> {

    public T launchActivity();

    public T createResponseError(StatusResponse.ETypeMiddlewareResponse typeResponse, String message, Throwable e, long init);

    public Map<String, Object> getOtherParam();
}
