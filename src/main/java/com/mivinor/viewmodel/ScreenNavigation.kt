/*
 * Maps each screen navigation event to the string label it carries.
 */
package com.mivinor.viewmodel

public enum class ScreenNavigation(val navigation: String){
    START("appeared"),
    NEXT("next"),
    BACK("back"),
    SKIP("skip")
}
