package com.cytavel.library.lego.protocol;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.core.LayoutViewAdapter;
import com.cytavel.library.lego.engine.LayoutConfig;

import java.util.List;

/**
 * A card of a lego page: one module of the server's list, shown through its adapters. Cards are
 * registered as services under their module key.
 */
public interface ICard extends IModule {

    int getId();

    void setId(int id);

    void setKey(String key);

    /**
     * Takes the module's page key, style URL, tracking and header attributes.
     */
    void bindEntity(ModuleEntity entity);

    ICardChangeListener getChangeLister();

    void setChangeLister(ICardChangeListener listener);

    IRequestCommand getRequestCommand();

    void setRequestCommand(IRequestCommand command);

    LayoutConfig getLayoutConfig();

    void setLayoutConfig(LayoutConfig config);

    MutableLiveData<ActionEvent> getEventData();

    void setEventData(MutableLiveData<ActionEvent> eventData);

    Observer<ActionEvent> getEventObserver();

    void setEventObserver(Observer<ActionEvent> observer);

    ILifeCircleListener getLifeCircleListener();

    void onAttachPage(ViewGroup parent);

    void onAttachFragment(Fragment fragment);

    void onDetachPage();

    void createAdapters(LayoutConfig layoutConfig);

    List<LayoutViewAdapter> getAdapters();

    void afterAddAdapters();

    int getItemCount();

    void onCreate();

    void onDataRefresh(Object moduleData, LegoDataSource legoDataSource);

    void afterDataRefresh();

    void refresh();

    void onPause();

    void onResume();
}
