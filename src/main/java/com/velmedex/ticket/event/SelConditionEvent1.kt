/*
 * Mirrors SelConditionEvent field for field, but as a separate type it cannot stand in for it.
 */
package com.velmedex.ticket.event

class SelConditionEvent1 {
    var selStart: List<String>
    var selEnd: List<String>
    var selType: List<String>
    var selSeat: List<String>

    /**
     * The four lists share one type, so swapped arguments compile without error.
     */
    constructor(selStart: List<String>, selEnd: List<String>, selType: List<String>, selSeat: List<String>) {
        this.selStart = selStart
        this.selEnd = selEnd
        this.selType = selType
        this.selSeat = selSeat
    }

}
