package com.valreza.mainlib.review.view.data

import com.valreza.mainlib.R

// 리뷰버튼 색상타입: 배경색과 글자색 리소스
enum class ReviewButtonColorType(val backColor: Int, val textColor: Int) {
    TYPE1(R.color.review_button_type1_back, R.color.review_button_type1_text),
    TYPE2(R.color.review_button_type2_back, R.color.review_button_type2_text),
}
