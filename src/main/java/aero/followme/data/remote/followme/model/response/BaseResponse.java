/*
 * Extends Throwable, so a response can be thrown or passed as an error, and requires code, message
 * and error-flag accessors.
 */
package aero.followme.data.remote.followme.model.response;

public abstract class BaseResponse extends Throwable {
    public abstract int getCode();

    @Override
    public abstract String getMessage();

    public abstract boolean hasError();
}
