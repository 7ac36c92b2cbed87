package com.torrorex.gurkha.data.common

/**
 * Marker interface for data models.
 */
interface OmniDataModel
