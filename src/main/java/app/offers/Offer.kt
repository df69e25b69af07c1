/*
 * Holds one offer's title, subtitle, integer amount and validity text, all set once by the
 * constructor and read-only afterwards.
 */
package app.offers

class Offer {
    val title: String
    val subtitle: String
    val amount: Int
    val validity: String

    // type is accepted but not stored
    constructor(desc1: String, desc2: String, amount: Int, validity: String, type: Int) {
        this.title = desc1
        this.subtitle = desc2
        this.amount = amount
        this.validity = validity
    }
}
