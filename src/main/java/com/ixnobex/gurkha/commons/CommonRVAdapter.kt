/*
 * Empty subclass that adds nothing to OmniRVAdapter.
 */
package com.ixnobex.gurkha.commons

import com.ixnobex.gurkha.lib.OmniRVAdapter

@Suppress("UNCHECKED_CAST")
class CommonRVAdapter : OmniRVAdapter()
