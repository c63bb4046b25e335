/*
 * Carries one CityData together with an isStart flag, and both fields stay mutable after
 * construction.
 */
package com.velmedex.ticket.event

import com.velmedex.ticket.domain.CityData

class CityEvent {
    var isStart: Boolean
    var city: CityData

    constructor(isStart: Boolean, city: CityData) {
        this.isStart = isStart
        this.city = city
    }
}
