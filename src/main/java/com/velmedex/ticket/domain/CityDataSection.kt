/*
 * Adapts cities to SectionEntity, where each instance is either a header label or one CityData
 * row.
 */
package com.velmedex.ticket.domain

import com.chad.library.adapter.base.entity.SectionEntity

class CityDataSection : SectionEntity<CityData> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t: CityData) : super(t)
}
