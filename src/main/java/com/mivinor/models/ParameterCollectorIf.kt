package com.mivinor.models

/**
 * Generic interface for collecting parameters
 */
interface ParameterCollectorIf {
    /**
     * Values are typed non-null Any, so no entry can map to null.
     */
    val parameters: Map<String, Any>
}
