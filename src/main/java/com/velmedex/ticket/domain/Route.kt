/*
 * Pairs a start and end CityData, both required and replaceable later.
 */
package com.velmedex.ticket.domain

class Route {
    var start: CityData
    var end: CityData

    constructor(start: CityData, end: CityData) {
        this.start = start
        this.end = end
    }
}
