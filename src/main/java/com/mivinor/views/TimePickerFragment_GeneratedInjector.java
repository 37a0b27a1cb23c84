package com.mivinor.views;

/** Generated injector for {@link com.mivinor.views.TimePickerFragment}. */
public interface TimePickerFragment_GeneratedInjector {

  /**
   * Injects members into {@link com.mivinor.views.TimePickerFragment}.
   *
   * @param timePickerFragment The fragment instance to inject members into
   */
  void injectTimePickerFragment(TimePickerFragment timePickerFragment);
}
