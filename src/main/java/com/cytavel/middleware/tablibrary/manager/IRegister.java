package com.cytavel.middleware.tablibrary.manager;

import com.cytavel.middleware.tablibrary.manager.selection.TabSelector;
import com.cytavel.middleware.tablibrary.register.ITabRegister;

import java.util.List;

public interface IRegister {

    /**
     * 注册TAB
     *
     * @param register
     */
    void addRegister(ITabRegister register);

    void addTabInfo(TabSelector itemDescriptor);

    /**
     * 根据TAG 移除TAB
     *
     * @param tag
     */
    void removeRegisterByTag(String tag);

    /**
     * 根据INDEX 移除TAB
     *
     * @param index
     */
    void removeRegisterByIndex(int index);

    /**
     * 根据TAG 获取TAB下标
     *
     * @param tag
     */
    int getRegisterIndexByTag(String tag);

    /**
     * 根据INDEX 获取TAB下标
     *
     * @param index
     */
    int getRegisterIndexByIndex(int index);

    /**
     * 根据TAG 获取TAB信息
     *
     * @param tag
     */
    ITabRegister getRegisterByTag(String tag);

    /**
     * 根据INDEX 获取TAB信息
     *
     * @param index
     */
    ITabRegister getRegisterByIndex(int index);

    List<ITabRegister> getRegisters();
}
