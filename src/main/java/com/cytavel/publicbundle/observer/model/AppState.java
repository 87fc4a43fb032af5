package com.cytavel.publicbundle.observer.model;

/**
 * The app's state as the whole process sees it.
 */
public final class AppState {

    private static final AppState INSTANCE = new AppState();

    private volatile boolean backGround = true;

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    /**
     * Whether no page of the app is visible; true until the first one starts.
     */
    public boolean isBackGround() {
        return backGround;
    }

    public void setBackGround(boolean backGround) {
        this.backGround = backGround;
    }
}
