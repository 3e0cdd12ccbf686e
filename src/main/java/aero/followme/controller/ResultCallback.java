/*
 * Callback with two hooks: showing a message string and dismissing.
 */
package aero.followme.controller;

public interface ResultCallback {
  void showMessage(String message);
  void dismiss();
}
