/*
 * Callback a history row uses to ask its host to open a worksheet.
 */
package com.mivinor.skillbuilder

import com.mivinor.models.worksheets.Worksheet

interface HistoryListener {
    fun openWorksheet(sheet: Worksheet)
}
