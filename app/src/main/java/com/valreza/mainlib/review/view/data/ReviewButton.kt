package com.valreza.mainlib.review.view.data

data class ReviewButton(
    val buttonFunc: ReviewButtonFuncType = ReviewButtonFuncType.NONE,  // 리뷰버튼타입
    val colorType: ReviewButtonColorType = ReviewButtonColorType.TYPE2, // 색상타입
    val description: String = "", // 리뷰버튼명
    val nextPopupNo: Int = 0, // 다음버튼의 팝업번호
    val url: String = "", // 리뷰버튼 URL
) {
    companion object
}

// 뒤에서부터 두 글자씩 XOR(0x68, 0x4b)로 복호화
fun ReviewButton.Companion.decodeString(data: Any): String {
    val plainData = data as String
    val length = plainData.length
    val plainChars = CharArray(length)
    var i = length - 1
    while (i >= 0) {
        plainChars[i] = (plainData[i].code xor 0x68).toChar()
        val prev = i - 1
        if (prev < 0) {
            break
        }
        i -= 2
        plainChars[prev] = (plainData[prev].code xor 0x4b).toChar()
    }
    return String(plainChars)
}

// 숨긴 문자열: 받은 그대로 돌려준다
fun ReviewButton.Companion.decodeText(data: Any): String = data as String
