/*
 * A plain callback whose caller decides when execute runs.
 */
package aero.followme.viewmodels.callbacks;

/**
 * A single action with no arguments and no result, so it can be given as a lambda.
 */
public interface Action {
    void execute();
}
