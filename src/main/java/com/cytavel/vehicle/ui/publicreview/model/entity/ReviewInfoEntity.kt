package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * The review question that the server answers for an order.
 */
class ReviewInfoEntity
