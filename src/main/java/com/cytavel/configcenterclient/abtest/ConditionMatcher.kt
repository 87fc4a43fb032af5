package com.cytavel.configcenterclient.abtest

/**
 * A condition that decides which variant of a configuration applies to this client.
 */
interface ConditionMatcher
