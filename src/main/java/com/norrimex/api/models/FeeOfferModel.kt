/*
 * A fee's title and amount, with its percent-discount offer, if any.
 */
package com.norrimex.api.models

class FeeOfferModel(val title: String = "", val amount: Int = 0, val fee_offers: OfferModel? = null)
