/*
 * Models a titled Vaastu group whose JSON "types" array Gson fills into VaastuItem entries.
 */
package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName

data class Vaastu(@SerializedName("name") val vaastuGroupTitle: String,
                  @SerializedName("types") val list: List<VaastuItem>) {
    /**
     * Reads the JSON keys "type_name" and "details".
     */
    data class VaastuItem(@SerializedName("type_name") val vaastuName: String,
                          @SerializedName("details") val vaastuDetails: String)

}
