/*
 * Response base that keeps code, message and error flag in public fields.
 */
package aero.followme.data.remote.followme.model.response;

public class GeneralResponse extends BaseResponse {
    public int Code;
    public String Message;
    public Boolean HasError;

    @Override
    public int getCode() {
        return Code;
    }

    @Override
    public String getMessage() {
        return Message;
    }

    @Override
    public boolean hasError() {
        // HasError is a boxed Boolean, so a response whose flag was never set throws
        // NullPointerException here.
        return HasError;
    }
}
