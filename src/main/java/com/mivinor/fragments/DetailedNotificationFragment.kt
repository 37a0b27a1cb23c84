package com.mivinor.fragments

/**
 * Top-level private, so visible only inside this file.
 */
private val screenId = "notification_setting"
