package com.cytavel.userbundle.business.orderlist.model

/**
 * Where invoices are asked for, and whether the help entry shows.
 */
class InvoiceConfig {
    var invoiceUrl: String? = null
    var helpFlag: Boolean = false
}
