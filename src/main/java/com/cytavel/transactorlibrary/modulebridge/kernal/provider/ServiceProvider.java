/*
 * Supplies the instance behind a service registered in ModulesConfiguration.
 */
package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/**
 * 提供模块服务的实例
 */
public interface ServiceProvider<T> {
    T get();
}
