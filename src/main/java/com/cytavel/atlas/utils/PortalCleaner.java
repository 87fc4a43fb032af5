package com.cytavel.atlas.utils;

import com.cytavel.middleware.tablibrary.manager.TabRegisterManager;
import com.cytavel.middleware.tablibrary.register.ITabRegister;

import java.util.ArrayList;

/**
 * Clears what a closed home page leaves in the shared tab registry, so that the next home page
 * registers its tabs anew.
 */
public class PortalCleaner {
    public static final PortalCleaner instance = new PortalCleaner();

    public void clear() {
        TabRegisterManager manager = TabRegisterManager.getInstance();
        for (ITabRegister register : new ArrayList<>(manager.getRegisters())) {
            manager.removeRegisterByIndex(register.getTabDescriptor().getIndex());
        }
        manager.setSelectedRegister(null);
    }
}
