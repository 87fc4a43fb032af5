package com.cytavel.transactorlibrary.modulebridge.kernal;

/**
 * 模块通信的入口，持有各模块注册的配置
 */
public class ModuleManager {
    public static ModulesConfiguration CONFIGURATION = new ModulesConfiguration();
}
