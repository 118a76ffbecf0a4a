/*
 * Holds one stock entry's codes, names, price and search fields as mutable values. Its companion
 * restores hidden strings by XOR, while two other entry points return their argument unchanged.
 */
package com.ixlevia.trade.widget.view.data

data class WidgetStockItem(
    var sSStcd : String = "",
    var verCode  : Byte = 0x000,
    var korName : String = "",
    var engName :String = "",
    var sOrderUnit :String = "",
    var sFullCode : String = "",
    var CallPut : Byte = 0x000,
    var sListStcd : String = "",
    var lsBaseStcd : String = "",
    var xprice : String = "",
    var sForeignBit : Byte = 0x000,
    var sBit2 :Byte = 0x000,
    var sStcd :String = "",
    var market:String = "",
    var searchStr:String = "",
    var insertTime:String = ""
) {
    companion object {
        // 뒤에서부터 두 글자씩 XOR(6, 0x51)로 풀어 난독화된 문자열을 복원한다.
        @JvmStatic
        fun decryptString(obj: Any?): String {
            // The cast throws when obj is null or not a String.
            val str = obj as String
            val length = str.length
            val cArr = CharArray(length)
            // For odd lengths the loop ends on index 0 with XOR 6, because prev becomes -1 there;
            // e.g. a length of 3 uses 6, 0x51 and then 6.
            var i = length - 1
            while (i >= 0) {
                cArr[i] = (str[i].code xor 6).toChar()
                val prev = i - 1
                if (prev < 0) {
                    break
                }
                i -= 2
                cArr[prev] = (str[prev].code xor 0x51).toChar()
            }
            return String(cArr)
        }

        // Hidden strings reach the widgets through these names too; they hand back their argument.
        @JvmStatic
        fun IiiIIIiiii(obj: Any?): String = obj as String

        @JvmStatic
        fun decodeString(obj: Any?): String = obj as String
    }
}
