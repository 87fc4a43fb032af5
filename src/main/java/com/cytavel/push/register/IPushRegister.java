package com.cytavel.push.register;

import java.util.Set;

/**
 * Registers the client's data (tags, alias) with the push platform.
 */
public interface IPushRegister {

    void setTags(Set<String> set);

    void setAlias(String identify);
}
