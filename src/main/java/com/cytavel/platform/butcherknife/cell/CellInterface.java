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
    void a(String index);

    /** Sets the cell's key in the card. */
    void b(String key);

    /** Creates the cell (the card's ON_CREATE). */
    void a();

    /** Makes the cell's view inside the card's container. */
    View a(ViewGroup container);

    /** Gives the cell its view (null for a data-only card) and saved state. */
    void a(View view, Bundle savedInstanceState);

    /** ON_START. */
    void b();

    /** ON_RESUME. */
    void c();

    /** ON_PAUSE. */
    void d();

    /** ON_STOP. */
    void e();

    /** ON_DESTROY. */
    void f();
}
