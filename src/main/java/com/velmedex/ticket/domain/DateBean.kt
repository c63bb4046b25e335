/*
 * Wraps a single mutable Calendar and adds no date logic of its own.
 */
package com.velmedex.ticket.domain

import java.util.Calendar

class DateBean(var c: Calendar)
