/*
 * Describes what each dashboard screen must expose: header title, header colour, Fragment, tag and
 * id.
 */
package com.mivinor.viewmodel

import androidx.fragment.app.Fragment

interface DashboardInterface {
    val headerTitle: String
    val headerImageColor: Int
    val fragment: Fragment
    val tagName: String
    val id: Int
}
