/*
 * Declares an empty class with no fields or members, carrying no data.
 */
package com.cyrivel.muniu.event

class AdditionRecordUpdatedEvent
