package com.mivinor.viewmodel

import androidx.lifecycle.MutableLiveData

// Puts the entry into the held map and sets it again so observers are notified
fun <K, V> MutableLiveData<Map<K, V>>.replace(
    key: K,
    value: V
) {
    (this.value as HashMap)[key] = value
    // The cast above throws if the held map is null or not a HashMap.
    this.value = this.value
}
