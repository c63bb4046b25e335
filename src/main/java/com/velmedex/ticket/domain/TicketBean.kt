/*
 * Holds the parsed train search answer: a list of trains, each with its departure and arrival data
 * and a list of seat prices. FilterBeanX only nests an id and name pair, which MyGridView takes as
 * selectable conditions.
 */
package com.velmedex.ticket.domain

import java.math.BigDecimal

/**
 * The ticket server's answer, read with Gson.
 */
class TicketBean {
    /**
     * Starts empty, so an answer without a list field reads as no trains.
     */
    var list: MutableList<ListBeanX> = mutableListOf()

    class ListBeanX {
        var trainNum: String? = null
        var departStationName: String? = null
        var destStationName: String? = null
        var departDepartTime: String? = null
        var destArriveTime: String? = null
        var durationStr: String? = null
        var durationDay: Int = 0
        var prices: MutableList<PricesBean> = mutableListOf()

        class PricesBean {
            var seatName: String? = null
            // Defaults to zero, not null, so a seat without a price still has a number.
            var price: BigDecimal = BigDecimal.ZERO
            var leftNumber: Int = 0
            var seatStatus: String? = null
        }
    }

    class FilterBeanX {
        class FilterBean {
            class ProsBean {
                var id: String = ""
                var name: String = ""
            }
        }
    }
}
