package com.cytavel.ads.adapters

/**
 * An ad's answer to the user's interaction, handed to the ad's listener.
 */
interface IAdsResponseAdapter
