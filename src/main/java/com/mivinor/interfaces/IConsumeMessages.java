/*
 * Callback contract for anything that accepts a message of any type.
 */
package com.mivinor.interfaces;

public interface IConsumeMessages {


    void consumeMessage(Object msg);

}
