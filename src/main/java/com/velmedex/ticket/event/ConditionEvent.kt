/*
 * Carries a list of TicketBean.FilterBeanX.FilterBean entries, kept as the same list object that
 * was passed in.
 */
package com.velmedex.ticket.event

import com.velmedex.ticket.domain.TicketBean

class ConditionEvent {
    var filter: List<TicketBean.FilterBeanX.FilterBean>

    constructor(filter: List<TicketBean.FilterBeanX.FilterBean>) {
        this.filter = filter
    }
}
