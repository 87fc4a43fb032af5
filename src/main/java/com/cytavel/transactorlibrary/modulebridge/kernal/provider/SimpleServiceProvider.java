/*
 * Holds one instance given at construction and returns that same instance on each get call.
 */
package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/**
 * 提供一个已创建好的服务实例
 */
public class SimpleServiceProvider<T> implements ServiceProvider<T> {
    private final T instance;

    public SimpleServiceProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
