// Stand-in for the maker's module-bridge library (transactorlibrary), which can't be had: a bound remote module.
package com.cytavel.transactorlibrary.modulebridge.interfaces;

public interface IRemoteContext {
}
