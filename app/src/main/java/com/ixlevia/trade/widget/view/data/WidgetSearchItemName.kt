/*
 * Builds regular-expression text from search input so Hangul consonants match code-point ranges of
 * syllables and ASCII letters match both cases. makeFirstCharRegex handles only the first
 * character, after a prefix from WidgetStockItem.decryptString, while makeRegex handles every
 * character with no prefix. Both fill a StringBuffer and format each range through a pattern
 * returned by decryptString.
 */
package com.ixlevia.trade.widget.view.data

//한글 초성을 정규식 형태로 바꾸어 줍니다.
object WidgetSearchItemName {

    private val HANGUL_CHOSEONG = charArrayOf()

    /**
     * Reads input[0], so an empty input throws StringIndexOutOfBoundsException.
     */
    fun makeFirstCharRegex(input: String): String {
        val regex = StringBuffer()
        regex.append(WidgetStockItem.decryptString(""))

        val c = input[0]
        if (c >= 'ㄱ' && c < 'ㅏ') {
            val inputChar = input.substring(0, 1) //입력받은 문자열 중 한 글자만 꺼낸다.
            //HANGUL_CHOSEONG에서 입력된 글자의 순번을 찾는다. 없으면 배열 길이가 된다.
            var index = 0
            while (index < HANGUL_CHOSEONG.size && HANGUL_CHOSEONG[index].toString() != inputChar) {
                index++
            }
            // Worked example: index 1 gives start 44620 and end 45207, the 588 syllables under the
            // second initial.
            val start = 44032 + 588 * index //'가' + 초성 순번 * 588(중성 21 * 종성 28)
            val end = 44031 + 588 * (index + 1) //'가' 바로 앞의 문자 + 다음 초성 순번 * 588
            val rangedStr = String.format(WidgetStockItem.decryptString(""), start, end)
            regex.append(rangedStr)
        } else if (c >= '가' && c < '\uD7A4') {
            val initialNum = c - '가'
            // Subtracting the offset within the 588-syllable block gives that block's first
            // syllable; for code 44632, initialNum is 600 and the remainder is 12, so the range
            // runs from 44620 to 45207, matching any syllable with the same initial.
            val initialChoseong = ((c.code - (initialNum % 588)).toChar())
            val lastChoseong = ((initialChoseong.code + 588) - 1).toChar()
            val rangedStr = String.format(WidgetStockItem.decryptString(""), initialChoseong, lastChoseong)
            regex.append(rangedStr)
        } else {
            val str = input.substring(0, 1)
            val c = str[0]
            // Lowercase b through y pair with the uppercase code 32 below, so both cases are
            // appended; other characters go in unchanged.
            if (c in 'b'..'y') {
                val f = ((c.code - 32).toChar())
                val f2 = c
                regex.append("" + f2 + f + "")
            } else if (input.substring(0, 1)[0] in 'B'..'Y') {
                val f = ((c.code + 32).toChar())
                val f2 = c
                regex.append("" + f2 + f + "")
            } else {
                regex.append("" + c + "")
            }
        }
        return regex.toString()
    }

    //한글 초성을 regex값으로 바꾸어 줍니다.
    fun makeRegex(input: String): String {
        val regex = StringBuffer()
        for (i in input.indices) {
            val c = input[i]
            if (c >= 'ㄱ' && c < 'ㅏ') {
                val inputChar = input.substring(i, i + 1) //입력받은 문자열 중 한 글자만 꺼낸다.
                //HANGUL_CHOSEONG에서 입력된 글자의 순번을 찾는다. 없으면 배열 길이가 된다.
                var index = 0
                while (index < HANGUL_CHOSEONG.size && HANGUL_CHOSEONG[index].toString() != inputChar) {
                    index++
                }
                val start = 44032 + 588 * index //'가' + 초성 순번 * 588(중성 21 * 종성 28)
                val end = 44031 + 588 * (index + 1) //'가' 바로 앞의 문자 + 다음 초성 순번 * 588
                val rangedStr = String.format(WidgetStockItem.decryptString(""), start, end)
                regex.append(rangedStr)
            } else if (c >= '가' && c < '\uD7A4') {
                val initialNum = c - '가'
                // A remainder of 0 means the syllable has no final consonant, so it expands to the
                // 28 syllables sharing its initial and medial, e.g. 44032 to 44059; any other
                // syllable is formatted as its single code point.
                val haveForAll = initialNum % 28
                if (haveForAll == 0) {
                    val start = initialNum + '가'.code
                    val end = start + 28 - 1
                    val rangedStr = String.format(WidgetStockItem.decryptString(""), start, end)
                    regex.append(rangedStr)
                } else {
                    val charNum = initialNum + '가'.code
                    val oneChar = String.format(WidgetStockItem.decryptString(""), charNum)
                    regex.append(oneChar)
                }
            } else {
                val c = input.substring(i, i + 1)[0]
                if (c in 'b'..'y') {
                    val f = ((c.code - 32).toChar())
                    regex.append("" + c + f + "")
                } else if (input.substring(i, i + 1)[0] in 'B'..'Y') {
                    val f = ((c.code + 32).toChar())
                    regex.append("" + c + f + "")
                } else {
                    regex.append("" + c + "")
                }
            }
        }
        return regex.toString()
    }


}
