/*
 * Bundles search inputs: a date string plus a code and a name for each of the start and end
 * points.
 */
package com.velmedex.ticket.event

class FindTicketParamsEvent {
    var date: String
    var startCode: String
    var endCode: String
    var startName: String
    var endName: String

    /**
     * Order is date, both codes, then both names, and since all five are String a swapped call
     * still compiles.
     */
    constructor(date: String, startCode: String, endCode: String, startName: String, endName: String) {
        this.date = date
        this.startCode = startCode
        this.endCode = endCode
        this.startName = startName
        this.endName = endName
    }


}
