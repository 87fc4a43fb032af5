// Stand-in for the maker's module-bridge library (transactorlibrary), which can't be had: a module's asynchronous entry.
package com.cytavel.transactorlibrary;

public interface IAsyncExecute {
}
