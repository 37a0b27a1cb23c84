/*
 * Declares the single integer property that every to-do item case must expose.
 */
package com.mivinor.todo

interface ToDoAssignedActivityTypeInterface {

    val itemViewType: Int

}
