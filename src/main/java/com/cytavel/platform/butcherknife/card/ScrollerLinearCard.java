/*
 * Places each cell's view in one shared container, one after another, in the card's sorted cell
 * order.
 */
package com.cytavel.platform.butcherknife.card;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.CardConfig;

public class ScrollerLinearCard extends BaseCard {

    private ViewGroup container;

    public ScrollerLinearCard(Fragment fragment, CardConfig config, LifecycleOwner owner, ViewGroup container) {
        super(fragment, config, owner);
        this.container = container;
    }

    @Override
    public View createCellView(CellInterface cellInterface) {
        // The cell builds its view with container given as the parent, and addView then appends it
        // at the end, so views stack in the order onCreateCells visits the cells.
        View cellView = cellInterface.onCreateView(container);
        container.addView(cellView);
        return cellView;
    }
}
