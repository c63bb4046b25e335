/*
 * Declares an empty class with no fields, so only its type carries meaning.
 */
package com.velmedex.ticket.event

class FinishEvent {
}
