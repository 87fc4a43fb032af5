package com.cytavel.platform.butcherknife.cell;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A cell of a card: told its index and key, built, given its view, and taken through the card's
 * lifecycle.
 */
public interface CellInterface {

    /** Sets the cell's index in the card (its sort key). */
    void setIndex(String index);

    /** Sets the cell's key in the card. */
    void setKey(String key);

    /** Creates the cell (the card's ON_CREATE). */
    void onCreate();

    /** Makes the cell's view inside the card's container. */
    View onCreateView(ViewGroup container);

    /** Gives the cell its view (null for a data-only card) and saved state. */
    void onViewCreated(View view, Bundle savedInstanceState);

    /** ON_START. */
    void onStart();

    /** ON_RESUME. */
    void onResume();

    /** ON_PAUSE. */
    void onPause();

    /** ON_STOP. */
    void onStop();

    /** ON_DESTROY. */
    void onDestroy();
}
