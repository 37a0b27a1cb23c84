package com.mivinor.todo;

public interface ToDoFragment_GeneratedInjector {
  void injectToDoFragment(ToDoFragment toDoFragment);
}
