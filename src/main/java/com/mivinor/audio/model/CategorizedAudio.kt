/*
 * One catalog entry: a type string plus nullable file and group slots.
 */
package com.mivinor.audio.model

import java.io.Serializable

data class CategorizedAudio(val type: String,
                            val file: AudioDetail?, val group: AudioGroup?
): Serializable
