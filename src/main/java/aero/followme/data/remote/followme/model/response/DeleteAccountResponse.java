/*
 * Adds nothing; only the general code, message and error flag come back.
 */
package aero.followme.data.remote.followme.model.response;

public class DeleteAccountResponse extends GeneralResponse {
}
