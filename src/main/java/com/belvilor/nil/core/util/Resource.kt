package com.belvilor.nil.core.util

public sealed interface Resource<out T> {

    /**
     * The end of a load: the value, or the throwable that stopped it.
     */
    public sealed interface Result<out T> : Resource<T> {
        public data class Success<out T>(public val value: T) : Result<T>

        public data class Failure(public val throwable: Throwable) : Result<Nothing>
    }
}
