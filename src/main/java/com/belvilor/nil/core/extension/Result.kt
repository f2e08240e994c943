/*
 * Converts a Kotlin Result into the matching Resource success or failure.
 */
package com.belvilor.nil.core.extension

import com.belvilor.nil.core.util.Resource

public fun <T> Result<T>.toResource(): Resource.Result<T> =
    fold({ Resource.Result.Success(it) }, { Resource.Result.Failure(it) })
