/*
 * Groups a Context, an AssignedActivityItem, an Int header image id, and strings for the name,
 * empty-state and completion texts.
 */
package com.mivinor.todo

import android.content.Context

interface ToDoTypeInterface {
    val context: Context
    val assignedActivityItem: AssignedActivityItem
    val headerImageId: Int
    val noHwTitle: String
    val noHwContext: String
    val completionTitle : String
    val completionContext : String
    val name : String
}
