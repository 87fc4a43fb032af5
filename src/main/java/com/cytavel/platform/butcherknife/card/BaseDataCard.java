package com.cytavel.platform.butcherknife.card;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.CardConfig;

/**
 * A card whose cells get no view: createCellView returns null, so during ON_CREATE each cell's
 * onViewCreated receives a null view and nothing is added to any container.
 */
public abstract class BaseDataCard extends BaseCard {
    public BaseDataCard(Fragment fragment, CardConfig config, LifecycleOwner owner) {
        super(fragment, config, owner);
    }

    @Override
    public View createCellView(CellInterface cellInterface) {
        return null;
    }
}
