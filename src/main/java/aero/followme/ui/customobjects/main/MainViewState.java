/*
 * Keeps process-wide flags and a counter for the main view in one lazily created object, reached
 * through getInstance. Callers read and write the values through plain accessors, and nothing here
 * acts on them. clearInstance discards the object, so the next getInstance starts over with the
 * defaults: every flag false except animationsEnabled, and count zero.
 */
package aero.followme.ui.customobjects.main;

/**
 * Singleton holding state flags of the main view.
 */
public class MainViewState {

    private boolean tutorialShown = false;
    private boolean dialogDismissed = false;
    private boolean offlineMode = false;
    private boolean showingMenu = false;

    /**
     * Holds the shared object; null until the first getInstance call and again after
     * clearInstance.
     */
    private static MainViewState instance = null;
    /**
     * Stored as given with no bounds check, so any int, negatives included, is kept.
     */
    private int count = 0;
    private boolean loaded;
    /**
     * The only flag that starts out true.
     */
    private boolean animationsEnabled = true;
    private boolean initialized;
    private boolean reloadRequested;
    private boolean updatePending;
    private boolean syncRequested;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private MainViewState() {
    }

    public static void clearInstance() {
        // Anyone still holding the old object keeps its values, but later getInstance calls no
        // longer see them.
        instance = null;
    }

    public static MainViewState getInstance() {

        // The first call creates the object; every later call returns that same one until
        // clearInstance.
        if (instance == null) {
            instance = new MainViewState();
        }
        // Return the instance
        return instance;
    }

    // Accessors
    public int getCount() {
        return count;
    }

    public boolean isTutorialShown() {
        return tutorialShown;
    }

    public boolean isShowingMenu() {
        return showingMenu;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isDialogDismissed() {
        return dialogDismissed;
    }

    public void setTutorialShown(boolean tutorialShown) {
        this.tutorialShown = tutorialShown;
    }

    public void setShowingMenu(boolean showingMenu) {
        this.showingMenu = showingMenu;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setDialogDismissed(boolean dialogDismissed) {
        this.dialogDismissed = dialogDismissed;
    }

    public void setAnimationsEnabled(boolean animationsEnabled) {
        this.animationsEnabled = animationsEnabled;
    }

    public boolean isAnimationsEnabled() {
        return animationsEnabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isReloadRequested() {
        return reloadRequested;
    }

    public void setReloadRequested(boolean reloadRequested) {
        this.reloadRequested = reloadRequested;
    }

    public boolean isUpdatePending() {
        return updatePending;
    }

    public void setUpdatePending(boolean updatePending) {
        this.updatePending = updatePending;
    }

    public boolean isSyncRequested() {
        return syncRequested;
    }

    public void setSyncRequested(boolean syncRequested) {
        this.syncRequested = syncRequested;
    }
}
