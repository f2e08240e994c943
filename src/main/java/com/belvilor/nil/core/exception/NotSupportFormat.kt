package com.belvilor.nil.core.exception

/**
 * A decoder was given bytes of a format it does not take.
 */
public class NotSupportFormat : Exception("Format not supported")
