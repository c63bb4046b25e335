/*
 * Holds four string lists for selected start, end, type and seat values, kept by reference as
 * passed.
 */
package com.velmedex.ticket.event

class SelConditionEvent {
    var selStart: List<String>
    var selEnd: List<String>
    var selType: List<String>
    var selSeat: List<String>

    /**
     * All four parameters share one type, so arguments passed in the wrong order still compile.
     */
    constructor(selStart: List<String>, selEnd: List<String>, selType: List<String>, selSeat: List<String>) {
        this.selStart = selStart
        this.selEnd = selEnd
        this.selType = selType
        this.selSeat = selSeat
    }

}
