/*
 * Host-side callbacks for the import options screen: start an import, go back, or open the
 * purchase flow.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.viewmodels.types.ImportMethod;

/**
 * Callbacks from ImportOptionsFragment to its host.
 */
public interface ImportFlowListener {
    /**
     * isAutomatic is true only when the only available option was started without a tap.
     */
    void startImport(ImportMethod method, boolean isAutomatic);
    void onBackRequested();
    void onPurchaseRequested();
}
