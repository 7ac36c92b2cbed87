/*
 * Serves a fixed list of twelve RashiInfo records built in code, with no reads from storage or
 * network, plus a companion list of twelve Devanagari names.
 */
package com.torrorex.gurkha.data.repository

import android.content.Context
import com.torrorex.gurkha.data.models.RashiInfo

class RashiInfoRepository(val context: Context) : RashiInfoFactory {

    /**
     * Builds a new list on every call, with ids 1 to 12 in order. Each record's second field holds
     * a comma-separated run of Devanagari syllables, and its last field holds a short three-digit
     * hex string such as #888. The same hex string can appear twice, as #888 does for ids 1 and
     * 11, so it cannot serve as a unique key; use the id instead.
     */
    override fun getRashiFalNameList(): List<RashiInfo> {
        return listOf(RashiInfo(
                1,
                "चु, चे, चो, ला, लि, लु, ले, लो, अ",
                "la carne",
                "Lorem ",
                "#888"
        ),
                RashiInfo(
                        2,
                        " इ, उ, ए, ओ, बा, बि, बु, बे, बो",
                        "de vaka",
                        "Lorem",
                        "#777"
                ),
                RashiInfo(
                        3,
                        "का, कि, कु, घ, ङ, छ, के, को, ह",
                        "el arroz",
                        "Lorem",
                        "#088"
                ),
                RashiInfo(
                        4,
                        "हि, हु, हे, हो, डा, डि, डु, डे, डो ",
                        "el pan",
                        "Lorem",
                        "#080"
                ),
                RashiInfo(
                        5,
                        "मा, मि, मु, मे, मो, टा, टि, टु, टे",
                        "fruta",
                        "Lorem",
                        "#800"
                ),
                RashiInfo(
                        6,
                        "टो, प, पि, पु, ष, ण, ठ, पे, पो",
                        "platana",
                        "Lorem",
                        "#008"
                ),
                RashiInfo(
                        7,
                        " र, रि, रु, रे, रो, ता, ति, तु, ते ",
                        "naranza",
                        "Lorem",
                        "#111"
                ),
                RashiInfo(
                        8,
                        "तो, ना, नि, नु, ने, नो, या, यि, यु",
                        "noches",
                        "Lorem",
                        "#999"
                ),
                RashiInfo(
                        9,
                        " ये, यो, भ, भि, भु, ध, फा, ढ, भे",
                        "dias",
                        "Lorem",
                        "#165"
                ),
                RashiInfo(
                        10,
                        "भो, ज, जि, खि, खु, खे, खो, गा, गि",
                        "eppy",
                        "Lorem",
                        "#123"
                ),
                RashiInfo(
                        11,
                        "गु, गे, गो, सा, सि, सु, से, सो, द",
                        "lorem ",
                        "Lorem",
                        "#888"
                ),
                RashiInfo(
                        12,
                        "दि, दु, थ, झ, ञ, दे, दो, च, चि",
                        "ipsum",
                        "Lorem",
                        "#666"
                )
        )
    }

    /**
     * The companion list has the same twelve-entry length as the records above, but its indices
     * run 0 to 11 while the ids run 1 to 12. A lookup by id therefore needs id minus 1: id 5 gives
     * index 4, the fifth name. Because it sits in a companion object, it is shared by every
     * repository instance and needs no Context.
     */
    companion object {
        val rashiList = listOf("मेष", "बृष", "मिथुन", "कर्कट", "सिंह", "कन्या", "तुला", "बृश्चिक", "धनु", "मकर", "कुम्भ", "मीन")
    }

}
