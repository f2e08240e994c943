package com.belvilor.nil.core.extension

import kotlin.time.Duration

/**
 * This duration where it is positive, else the block's value.
 */
public inline fun Duration.takeOrElse(block: () -> Duration): Duration =
    if (isPositive()) this else block()
