/*
 * Has no fields or behavior, so an instance conveys meaning only through its type.
 */
package com.cyrivel.muniu.event;

public class RegisterEvent {

    public RegisterEvent() {

    }

}
