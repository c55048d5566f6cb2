package com.ibm.btt.invoker;

/**
 * If the invoke is a callback, the onCallBack method will be called after invocation.
 * If the invoke operation times out, the onTimeout method will be called.
 * If any exception is thrown, the onError method will be called.
 */
public interface CallBackPoint {

    /**
     * Called when the response of Object execute(Object[] params, CallBackPoint cp, long timeout) is available.
     * @param response the response object
     */
    public void onCallBack(Object response);

    /**
    * Called when the callback operation times out.
    */
    public void onTimeout();

    /**
     * Called when an error happens during the invocation.
     * @param e the error
     */
    public void onError(Exception e);
}
