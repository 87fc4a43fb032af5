package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

/**
 * 模块的导航器，按动作打开模块的页面
 */
public interface Navigator {
}
