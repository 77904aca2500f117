/*
 * Public-field holder for a start and an end address line, each paired with a code string.
 */
package com.cyrivel.muniu.event;

public class CarAddressLine {
    public String start_address_line;
    public String end_address_line;
    public String start_address_line_code;
    public String end_address_line_code;
}
