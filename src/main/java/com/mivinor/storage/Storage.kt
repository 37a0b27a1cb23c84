package com.mivinor.storage

/**
 * Small values kept across app starts. A key never set reads as 0 or false.
 */
interface Storage {
    fun getInt(key: String): Int
    fun setInt(key: String, value: Int)
    fun getBoolean(key: String): Boolean
    fun setBoolean(key: String, value: Boolean)
    fun removeAll(keys: List<String>)
}
