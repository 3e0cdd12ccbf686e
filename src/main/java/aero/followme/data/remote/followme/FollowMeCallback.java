/*
 * Turns Retrofit's callback into two outcomes: onSuccess only for a GeneralResponse body whose
 * HasError is false, and onError for transport failures and everything else.
 */
package aero.followme.data.remote.followme;

import aero.followme.data.remote.followme.model.response.GeneralResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FollowMeCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        onError(e);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T callBody = response.body();
        if (callBody instanceof GeneralResponse) {
            if (!((GeneralResponse)callBody).HasError) {
                onSuccess(callBody);
            } else {
                onError(new IllegalArgumentException());
            }
        } else {
            // Non-2xx replies land here too, because body() is then null and fails the instanceof
            // check.
            onError(new IllegalArgumentException());
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onError(Throwable e);
}
