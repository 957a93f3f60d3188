// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android;

/** Receives the result of a Stripe call, on the main thread. */
public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
