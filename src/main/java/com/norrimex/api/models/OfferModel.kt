package com.norrimex.api.models

/** discount in percent. */
class OfferModel(val discount: Int = 0)
