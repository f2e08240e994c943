package com.belvilor.nil.core.scope

import com.belvilor.nil.core.util.Extras

/**
 * Holds the extras that setting blocks such as gif { } update.
 */
public class ExtrasScope(public val extras: Extras = Extras())
