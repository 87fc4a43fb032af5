package com.cytavel.userbundle.pet.net

/**
 * The pet app's gateway service.
 */
interface CynoRexService
