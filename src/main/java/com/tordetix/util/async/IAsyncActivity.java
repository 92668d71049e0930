package com.tordetix.util.async;

import java.util.Map;

/**
 * The type parameter named CallableResponse shadows the class of that name inside this interface.
 */
public interface IAsyncActivity<CallableResponse> {

    public CallableResponse launchActivity();

    public CallableResponse createResponseError(StatusResponse.ETypeMiddlewareResponse typeResponse, String message, Throwable e, long init);

    public Map<String, Object> getOtherParam();
}
