/*
 * Carries one TicketBean.ListBeanX entry, stored by reference and replaceable through its var.
 */
package com.velmedex.ticket.event

import com.velmedex.ticket.domain.TicketBean

class TrainScheduleDetailEvent {
    var ticket: TicketBean.ListBeanX

    constructor(ticket: TicketBean.ListBeanX) {
        this.ticket = ticket
    }

}
