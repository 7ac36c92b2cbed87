/*
 * Declares an empty marker interface with no members.
 */
package com.torrorex.gurkha.domain

interface OmniModelParent
